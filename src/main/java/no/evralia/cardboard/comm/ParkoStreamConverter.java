/*
 * Turns an HTTP response body into an object of the requested type. It reads the whole stream into
 * one string, logs it at debug level and parses it with Gson. Read failures become
 * ResponseStreamConverterException. Gson parse errors are unchecked and reach the caller as they
 * are.
 */
package no.evralia.cardboard.comm;

import com.tortevio.aquarius_http.response.ResponseStreamConverter;
import com.tortevio.aquarius_http.response.ResponseStreamConverterException;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import no.evralia.cardboard.utils.ParkoLog;

/**
 * Response stream converter
 * <p/>
 * Reads input stream input into String and converts it to POJO with Gson
 */
public class ParkoStreamConverter implements ResponseStreamConverter {

    @Override
    public Object read(InputStream inputStream, Type classType) throws ResponseStreamConverterException {
        String jsonString;
        try {
            jsonString = stringFromResponseStream(inputStream);
            ParkoLog logger = new ParkoLog();
            logger.d("Got result: " + jsonString);
        } catch (IOException e) {
            // Only the exception's message goes into the new one; the original IOException is not
            // attached as a cause.
            throw new ResponseStreamConverterException("Could not read response stream. Msg: " + e.getLocalizedMessage());
        }
        Gson gson = new Gson();
        return gson.fromJson(jsonString, classType);
    }


    /**
     * Reads input stream content to string
     */
    private String stringFromResponseStream(InputStream responseStream) throws IOException {
        // readLine strips line terminators and the lines are joined with no separator, so a
        // multi-line body becomes a single line; line breaks between JSON tokens are only
        // whitespace, so parsing still works.
        BufferedReader br = new BufferedReader(new InputStreamReader(responseStream));
        StringBuilder sb = new StringBuilder();
        String s;
        try {
            while (true) {
                s = br.readLine();
                if (s == null) {
                    break;
                }
                sb.append(s);
            }
        } finally {
            // Closing in finally also closes the wrapped response stream, even when reading fails
            // partway through.
            br.close();
        }
        return sb.toString();

    }

}
