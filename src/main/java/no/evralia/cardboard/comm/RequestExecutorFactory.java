/*
 * Builds the request executors used by the app. It pairs a fresh stream converter with either the
 * main backend executor or the info-service executor. Each is wrapped in a decorator that
 * re-authenticates and retries once when the server answers unauthorized. Callers get back the
 * plain RequestExecutor interface.
 */
package no.evralia.cardboard.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.exception.UnauthorizedException;
import com.tortevio.aquarius_http.request.Request;
import com.tortevio.aquarius_http.response.ResponseStreamConverter;

import java.lang.reflect.Type;

import no.evralia.cardboard.login.comm.ReAuthRequest;
import no.evralia.jumbotron.comm.JumbotronRequestExecutor;

/**
 * Creates an instance of {@link com.tortevio.aquarius_http.RequestExecutor}
 * with the {@link com.tortevio.aquarius_http.response.ResponseStreamConverter}
 * to interpret the response.
 */
public class RequestExecutorFactory {

    /**
     * Creates a Parko flavoured {@link com.tortevio.aquarius_http.RequestExecutor}
     * from the application context
     * <p/>
     * A {@link no.evralia.cardboard.comm.ParkoStreamConverter} is used to
     * convert the response.
     *
     * @param context Android application context
     * @return a {@link com.tortevio.aquarius_http.RequestExecutor}
     */
    public static RequestExecutor create(Context context) {
        ResponseStreamConverter streamConverter = new ParkoStreamConverter();
        RequestExecutor parkoRequestExecutor = new ParkoRequestExecutor(context, streamConverter);
        return new RetryOnUnauthorizedRequestExecutorDecorator<>(context, parkoRequestExecutor);
    }

    public static RequestExecutor createJumbotron(Context context) {
        ResponseStreamConverter streamConverter = new ParkoStreamConverter();
        RequestExecutor jumbotronRequestExecutor = new JumbotronRequestExecutor(context, streamConverter);
        return new RetryOnUnauthorizedRequestExecutorDecorator<>(context, jumbotronRequestExecutor);
    }

    /**
     * The result is held in a field between the attempt and the return, so an instance keeps the
     * last successful result as shared state between calls.
     */
    private static class RetryOnUnauthorizedRequestExecutorDecorator<T> implements RequestExecutor {

        private Context context;
        private T result;
        private RequestExecutor<T> requestExecutor;

        private RetryOnUnauthorizedRequestExecutorDecorator(Context context, RequestExecutor<T> requestExecutor) {
            this.context = context;
            this.requestExecutor = requestExecutor;
        }

        @Override
        public Object execute(Request request, Type classNameToConvertTo) throws RequestExecutorException {
            try {
                // At most two attempts: if the retry after re-authentication is also unauthorized,
                // that exception is not caught and reaches the caller, as does any other
                // RequestExecutorException.
                executeRequest(request, classNameToConvertTo);
            } catch (UnauthorizedException unauthorizedException) {
                // Re-authentication must finish first so the retried request picks up the renewed
                // token. A failure here propagates and the request is not retried.
                reAuthenticate(context);
                executeRequest(request, classNameToConvertTo);
            }
            return result;
        }

        private void executeRequest(Request request, Type classNameToConvertTo) throws RequestExecutorException {
            result = requestExecutor.execute(request, classNameToConvertTo);
        }

        private void reAuthenticate(Context context) throws RequestExecutorException {
            ReAuthRequest reAuthRequest = new ReAuthRequest(context);
            reAuthRequest.execute();
        }
    }
}
