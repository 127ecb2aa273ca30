/*
 * Downloads an APK through the system DownloadManager, shows its progress and then hands the file
 * to the package installer. onCreate reads UpgradeParams from the launch intent, enqueues the
 * download on a fresh start or restores its id after recreation, and starts a Timer that polls the
 * download status. Each poll updates the progress bar and status text; a successful download
 * launches the installer and closes the activity, while a failed one shows a dialog with the
 * reason code. The Timer runs on its own thread, so UI changes are posted with runOnUiThread, and
 * polling stops on completion, failure or onDestroy.
 */
package com.tortevio.aquarius.upgrade;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortevio.aquarius.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * An activity which is used to download and update the app.
 * 
 */
@TargetApi(11)
public class UpgradeActivity extends Activity {

	private static final String EXTRA_SERIALIZABLE_UPGRADE_PARAMS = "EXTRA_SERIALIZABLE_UPGRADE_PARAMS";

	/**
	 * Polling period in milliseconds for the status Timer.
	 */
	private static final int STATUS_CHECK_INTERVAL = 500;

	/**
	 * Bundle key for the enqueued download id.
	 */
	private static final String STATE_DOWNLOAD_ID = "STATE_DOWNLOAD_ID";

	public static Intent createLaunchIntent(Context context, com.tortevio.aquarius.upgrade.UpgradeParams updateParams) {

		// A null params object is rejected here rather than failing later inside onCreate.
		if (updateParams == null)
			throw new IllegalArgumentException("Invalid upgrade params: " + updateParams);

		Intent upgradeIntent = new Intent(context, UpgradeActivity.class);
		upgradeIntent.putExtra(EXTRA_SERIALIZABLE_UPGRADE_PARAMS, updateParams);
		return upgradeIntent;
	}

	private DownloadManager downloadManager;
	private long downloadId;

	private Timer timer;

	private UpgradeParams upgradeParams;

	private ProgressBar progressView;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initializeGui();
		getDownloadManager();
		getUpgradeParamsFromIntent();
		// Only a fresh start enqueues a download; a recreated activity restores the saved id and
		// just resumes polling, so the same download is not queued twice.
		if (savedInstanceState == null)
			startDownload();
		else
			downloadId = savedInstanceState.getLong(STATE_DOWNLOAD_ID);
		startStatusMonitoring();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(STATE_DOWNLOAD_ID, downloadId);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the Timer thread from working on views of a destroyed activity.
		stopStatusMonitoring();
		super.onDestroy();
	}

	private void initializeGui() {

		setContentView(R.layout.upgrade_activity);
		progressView = (ProgressBar) findViewById(R.id.upgrade_progress);
		textView = (TextView) findViewById(R.id.upgrade_text);
	}

	private void getDownloadManager() {

		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
	}

	private void getUpgradeParamsFromIntent() {
		// Download options
		upgradeParams = (UpgradeParams) getIntent().getSerializableExtra(EXTRA_SERIALIZABLE_UPGRADE_PARAMS);
	}

	private void startDownload() {
		
		Uri uri = Uri.parse(upgradeParams.getApkUrl());
		DownloadManager.Request request = new DownloadManager.Request(uri);

		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, upgradeParams.getFileName());
		request.setTitle(upgradeParams.getAppName());
		request.setDescription("Downloading update");

		downloadId = downloadManager.enqueue(request);
	}

	private void startStatusMonitoring() {

		timer = new Timer();
		// The first check runs immediately and then every 500 ms on the Timer's background thread,
		// not the UI thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				checkStatus();
			}
		}, 0, STATUS_CHECK_INTERVAL);
	}

	private void stopStatusMonitoring() {

		// Null-safe because it may run from checkStatus after completion and again from onDestroy;
		// clearing the field makes the second call a no-op.
		if (timer != null)
			timer.cancel();

		timer = null;
	}

	private void checkStatus() {

		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);

		Cursor cursor = downloadManager.query(query);
		try {
			// An empty cursor, for example for an id DownloadManager no longer knows, skips this
			// round and polling continues.
			if (cursor.moveToFirst()) {

				updateProgress(cursor);

				if (handleFinishedOrFailed(cursor))
					stopStatusMonitoring();
			}
		} finally {
			cursor.close();
		}
	}

	private void updateProgress(Cursor cursor) {

		int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
		int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

		// The float cast avoids integer division; 250 of 1000 bytes gives 0.25 * 100 = 25.
		progressView.setProgress((int) (((float) bytesSoFar / totalSize) * 100));
	}

	private boolean handleFinishedOrFailed(Cursor cursor) {

		int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

		// Returns true for failed and successful, which ends polling; running, pending and paused
		// only refresh the status text, and any other status changes nothing.
		switch (status) {

		case DownloadManager.STATUS_FAILED:

			showError(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
			return true;

		case DownloadManager.STATUS_SUCCESSFUL:
			onDownloadCompleted();
			return true;

		case DownloadManager.STATUS_RUNNING:
			updateText(upgradeParams.getDownloadingMessage());
			break;

		case DownloadManager.STATUS_PENDING:
		case DownloadManager.STATUS_PAUSED:
			updateText(upgradeParams.getWaitingMessage());
			break;
		}

		return false;
	}

	private void updateText(final String message) {

		// Posted to the UI thread because this is reached from the Timer thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				textView.setText(message);
			}
		});
	}

	private void onDownloadCompleted() {

		install();
		finish();
	}

	private void showError(final int reason) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Puts the configured error text on the first line and the DownloadManager reason
				// code in parentheses on the second.
				String message = String.format("%s\n(%s)", upgradeParams.getErrorMessage(), reason);

				// The dialog cannot be cancelled, so its OK button is the only way out and it
				// closes the activity.
				new AlertDialog.Builder(UpgradeActivity.this)//
						.setMessage(message)//
						.setNeutralButton(android.R.string.ok,//
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										UpgradeActivity.this.finish();
									}
								})
						.setCancelable(false)
						.create()//
						.show();
			}
		});
	}

	private void install() {

		Uri uri = downloadManager.getUriForDownloadedFile(downloadId);

		// Prefers a plain file path resolved through the content resolver; when that lookup yields
		// null, the DownloadManager URI is passed on unchanged.
		String downloadedFilePath = getRealPathFromURI(uri);
		if (downloadedFilePath != null)
			uri = Uri.fromFile(new File(downloadedFilePath));

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets the installer run in its own task, since this activity finishes right
		// after starting it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
	}

	/**
	 * Reads the DATA column of the first row; any exception, such as a null or empty cursor or a
	 * missing column, yields null, and the cursor is closed in finally in every case.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		
	    Cursor cursor = null;
	    try { 

	        String[] proj = { MediaStore.Images.Media.DATA };
	        cursor = getContentResolver().query(contentUri,  proj, null, null, null);
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
	    } catch (Exception e) {
	        return null;
	    }
	    finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
