/*
 * Project-specific request executor that runs requests through the library base class with this
 * app's connection settings and the given converter. It turns a decoded body that reports failure
 * into a typed exception. Calls and response pre-processing go unchanged to the base class.
 */
package no.evralia.cardboard.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutorImpl;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.exception.ServiceErrorException;
import com.tortevio.aquarius_http.request.Request;
import com.tortevio.aquarius_http.response.ResponseStreamConverter;
import com.squareup.okhttp.Response;

import java.lang.reflect.Type;

import no.evralia.cardboard.login.comm.ReAuthException;
import no.evralia.cardboard.main.parking.comm.exception.ParkingEndedException;
import no.evralia.cardboard.main.parking.comm.exception.ParkingExtendException;
import no.evralia.cardboard.register.AlreadyRegisteredException;
import no.evralia.columbia.transport.TBaseResponse;
import no.evralia.columbia.transport.TResultCode;

public class ParkoRequestExecutor extends RequestExecutorImpl {

    public ParkoRequestExecutor(Context context, ResponseStreamConverter converter) {
        super(new ParkoConnectionConfig(context), converter);
    }

    @Override
    public Object execute(Request request, Type classNameToConvertTo) throws RequestExecutorException {
        return super.execute(request, classNameToConvertTo);
    }

    @Override
    protected void preResponseConvert(Response response) throws Exception {
        super.preResponseConvert(response);
    }

    @Override
    public void checkForServiceError(Object o) throws RequestExecutorException {
        // Responses that are null or not TBaseResponse pass without checks, so only the shared
        // base response shape is screened for service errors.
        if (o != null && o instanceof TBaseResponse) {
            TBaseResponse baseResponse = (TBaseResponse) o;
            if (baseResponse.resultCode != TResultCode.SUCCESS) {
                // A failed result without an error code cannot be mapped, so it becomes the
                // generic service error carrying the server's message.
                if (baseResponse.errorCode == null) {
                    throw new ServiceErrorException(baseResponse.errorMessage);
                }
                // Known codes map to exceptions callers can catch separately. For example,
                // "SESSION_NOT_FOUND" raises ReAuthException. Any unlisted code falls to the
                // generic ServiceErrorException.
                switch (baseResponse.errorCode) {
                    case "SESSION_NOT_FOUND":
                        throw new ReAuthException(baseResponse.errorMessage);
                    case "PARKING_ACCOUNT_ALREADY_EXISTS":
                        throw new AlreadyRegisteredException(baseResponse.errorMessage);
                    case "PARKING_ENDED_ERROR":
                        throw new ParkingEndedException(baseResponse.errorMessage);
                    case "TOO_LATE_FOR_TIME_EXTENSION":
                        throw new ParkingExtendException(baseResponse.errorMessage);
                    default:
                        throw new ServiceErrorException(baseResponse.errorMessage);
                }
            }
        }
    }

}
