/*
 * Maps an exception to a localized message string by checking its type in a fixed order.
 * Authorization errors come first, then server and service errors. A RequestExecutorException is
 * unwrapped, and its cause picks a network-specific message. Any other type, and null, gets the
 * generic unknown-error text.
 */
package no.evralia.cardboard.utils.error;

import android.content.Context;
import android.text.TextUtils;

import com.tortevio.aquarius_http.exception.InvalidResponseException;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.exception.ServerErrorException;
import com.tortevio.aquarius_http.exception.ServiceErrorException;
import com.tortevio.aquarius_http.exception.UnmarshalException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import no.evralia.cardboard.R;

public class ErrorMessageResolver {
    private final Context context;

    public ErrorMessageResolver(Context context) {
        this.context = context;
    }

    /**
     * Branch order matters: the first matching type wins. A null error matches no instanceof check
     * and gets the unknown message.
     */
    public String getErrorMessage(Exception error) {
        String errorMessage;
        if (ErrorHandler.isUnauthorized(error)) {
            errorMessage = getUnauthorizedErrorMessage();

        } else if (error instanceof ServerErrorException) {
            errorMessage = getServerErrorMessage();

        } else if (error instanceof ServiceErrorException) {
            errorMessage = getServiceErrorMessage((ServiceErrorException) error);

        } else if (error instanceof RequestExecutorException) {
            // Only the direct cause is checked, one level deep; deeper nesting falls back to the
            // unknown message.
            errorMessage = getDisplayMessage(error.getCause());

        } else {
            errorMessage = getUnknownErrorMessage();
        }
        return errorMessage;
    }

    private String getUnauthorizedErrorMessage() {
        return context.getString(R.string.error_unauthorized);
    }

    private String getServerErrorMessage() {
        return context.getString(R.string.error_server);
    }

    /**
     * The server-supplied message is shown as is when present; a null or empty message falls back
     * to the unknown-error string.
     */
    private String getServiceErrorMessage(ServiceErrorException serviceError) {
        String errorMessage;
        if (!TextUtils.isEmpty(serviceError.getMessage())) {
            errorMessage = serviceError.getMessage();
        } else {
            errorMessage = context.getString(R.string.error_unknown);
        }
        return errorMessage;
    }

    /**
     * UnknownHostException and SocketTimeoutException are subclasses of IOException, so they must
     * be tested before the IOException branch or they would get the generic communication message.
     * A null cause keeps the unknown message.
     */
    private String getDisplayMessage(Throwable t) {
        String msg = getUnknownErrorMessage();
        if (t != null) {
            if (t instanceof InvalidResponseException || t instanceof UnmarshalException) {
                msg = getServerErrorMessage();

            } else if (t instanceof UnknownHostException) {
                msg = getUnknownHostErrorMsg();

            } else if (t instanceof SocketTimeoutException) {
                msg = getTimeoutErrorMsg();

            } else if (t instanceof IOException) {
                msg = getIoErrorMsg();
            }
        }
        return msg;
    }

    private String getUnknownHostErrorMsg() {
        return context.getString(R.string.error_unknown_host);
    }

    private String getUnknownErrorMessage() {
        return context.getString(R.string.error_unknown);
    }

    private String getTimeoutErrorMsg() {
        return context.getString(R.string.error_timeout);
    }

    private String getIoErrorMsg() {
        return context.getString(R.string.error_communication);
    }
}
