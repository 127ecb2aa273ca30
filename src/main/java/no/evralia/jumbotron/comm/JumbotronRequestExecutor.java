/*
 * Sends requests through the base HTTP executor, configured with JumbotronConnectionConfig. It
 * turns unsuccessful TBaseResponse results into typed exceptions chosen by errorCode. execute and
 * preResponseConvert only defer to the base class.
 */
package no.evralia.jumbotron.comm;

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

public class JumbotronRequestExecutor extends RequestExecutorImpl {
  public JumbotronRequestExecutor(Context context, ResponseStreamConverter responseStreamConverter) {
    super(new JumbotronConnectionConfig(context), responseStreamConverter);
  }

  @Override
  public Object execute(Request request, Type responseType) throws RequestExecutorException {
    return super.execute(request, responseType);
  }

  @Override
  protected void preResponseConvert(Response response) throws Exception {
    super.preResponseConvert(response);
  }

  /**
   * A null response, or one that is not a TBaseResponse, passes without error. Only a resultCode
   * other than SUCCESS throws.
   */
  @Override
  public void checkForServiceError(Object parsedResponse) throws RequestExecutorException {
    if (parsedResponse != null && parsedResponse instanceof TBaseResponse) {
      TBaseResponse baseResponse = (TBaseResponse) parsedResponse;
      if (baseResponse.resultCode != TResultCode.SUCCESS) {
        // A null errorCode becomes the empty string because a switch on a null String throws
        // NullPointerException. The empty string then falls to the default ServiceErrorException.
        switch (baseResponse.errorCode != null ? baseResponse.errorCode : "") {
          case "SESSION_NOT_FOUND":
            // A lost session is raised as ReAuthException. The other codes map to registration and
            // parking exceptions, each carrying the server's errorMessage.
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
