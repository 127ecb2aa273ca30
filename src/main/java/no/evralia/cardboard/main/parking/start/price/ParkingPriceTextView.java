/*
 * Shows a parking price estimate, fetched after a short debounce. calculate requires
 * setFeeCalculatorEnabled(true) first. It shows a fetching message, drops any pending or running
 * lookup, and then posts a delayed runnable. That runnable starts a background task, and the task
 * writes either the formatted estimate or an unknown-price message. The Handler belongs to the
 * thread that constructs the view, so the delayed runnable runs there.
 */
package no.evralia.cardboard.main.parking.start.price;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import no.evralia.cardboard.R;
import no.evralia.cardboard.utils.error.ErrorHandler;

public class ParkingPriceTextView extends AppCompatTextView {

	/**
	 * Each calculate call removes the previously posted runnable, so calls at 0 ms and 400 ms
	 * produce a single request at 1400 ms.
	 */
	private static final int REQUEST_DELAY_MS = 1000;

	private Handler handler;

	private PriceEstimateTask estimateTask;

	private ParkingPriceFacade priceFacade;

	private ErrorHandler errorHandler;

	private boolean feeCalculatorEnabled;

	private Runnable runnable;

	public ParkingPriceTextView(Context context) {
		super(context);
		init();
	}

	public ParkingPriceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ParkingPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		priceFacade = new ParkingPriceFacade(getContext());
		errorHandler = new ErrorHandler(getContext());
		handler = new Handler();
	}

	public void calculate(String zoneId, String regNo, Integer parkingMinutes) {
		if(!feeCalculatorEnabled) {
			throw new IllegalStateException("Please check if fee calculator is enabled before calling this function.");
		}

		if (getVisibility() != VISIBLE) {
			setVisibility(VISIBLE);
		}

		setText(R.string.start_parking_fetching_price);

		// A task cancelled with cancel(true) never reaches onPostExecute, so an older estimate
		// cannot overwrite the text of a newer request.
		cancelRunningTasks();

		runnable = createRunnable(zoneId, regNo, parkingMinutes);
		handler.postDelayed(runnable, REQUEST_DELAY_MS);
	}

	private Runnable createRunnable(String zoneId, String regNo, Integer parkingMinutes) {
		return () -> {
			// An AsyncTask can be executed only once, so every delayed run creates its own task.
			estimateTask = new PriceEstimateTask(zoneId, regNo);
			estimateTask.execute(parkingMinutes);
		};
	}

	public void cancelRunningTasks() {
		if(runnable != null) {
			handler.removeCallbacks(runnable);
		}

		if(estimateTask != null) {
			estimateTask.cancel(true);
		}
	}

	public void setFeeCalculatorEnabled(boolean enabled) {
		feeCalculatorEnabled = enabled;
	}

	public boolean isFeeCalculatorEnabled() {
		return feeCalculatorEnabled;
	}

	private class PriceEstimateTask extends AsyncTask<Integer, Void, String> {
		private final String zoneId;
		private final String regNo;
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
		 * write visible to the UI-thread callback.
		 */
		private Exception caught;

		public PriceEstimateTask(String zoneId, String regNo) {
			this.zoneId = zoneId;
			this.regNo = regNo;
		}

		@Override
		protected String doInBackground(Integer... params) {
			String formattedEstimate = null;
			try {
				formattedEstimate = priceFacade.getFormattedEstimate(zoneId, regNo, params[0]);
			} catch (RequestExecutorException e) {
				caught = e;
			}
			return formattedEstimate;
		}

		@Override
		protected void onPostExecute(String formattedEstimate) {
			// A caught request error and a null estimate both end in the unknown-price text. The
			// error handler is invoked only when actionRequired accepts the exception.
			if(caught == null && formattedEstimate != null) {
				setText(getContext().getString(R.string.start_parking_estimated_price, formattedEstimate));
			} else {
				if (caught != null && errorHandler.actionRequired(caught)) {
					errorHandler.handleError(caught);
				}

				setText(R.string.start_parking_unknown_price);

			}
		}
	}
}
