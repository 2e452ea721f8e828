/*
 * Downloads one song's bytes from a URL on a background thread into the download directory as
 * "<primaryId>.mp3", and shows percent progress on a progress bar kept per item by MusicUtilities.
 * onPreExecute registers the item and shows its bar. doInBackground returns the file's absolute
 * path on success, "0" when the encryption key is blank or the memory threshold is reached, and
 * null when no usable connection or content type was found or an I/O error struck. onPostExecute
 * branches on that value: a path goes on to EncryptSavedFile, and anything else shows an error and
 * reports status "E". Both branches remove the item's progress-bar and task entries from
 * MusicUtilities.
 */
package com.evlerio.elffpluss.player.music;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.utils.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MusicDownloadTask extends AsyncTask<Void, Integer, String>
{
	private static final String TAG = "MusicDownloadTask";
	/**
	 * The task never reads this itself; it is only handed back to callers through getPosition.
	 */
	private final int position;
	/**
	 * Set in doInBackground once the target directory is resolved, so it stays null if the task
	 * returns before that point.
	 */
	private File file;
	private RecyclerView.Adapter adapter;
	private final String mDownloadUrl;
	private final String mDirectory;
	private final ContentBean mContentBean;
	private String downloadId;
	private String encryptionKey;

	public File getFile()
	{
		return file;
	}

	public int getPosition()
	{
		return position;
	}

	public RecyclerView.Adapter getAdapter()
	{
		return adapter;
	}

	public String getDownloadId()
	{
		return downloadId;
	}

	public void setAdapter(RecyclerView.Adapter adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * encryptionKey must not be null, because doInBackground calls trim on it; the target
	 * directory is always AppConstants.DOWNLOAD_DIRECTORY_PATH.
	 */
	public MusicDownloadTask(final ContentBean contentBean, RecyclerView.Adapter adapter, final int position,
	                         final String downloadUrl, final String encryptionKey, final String downloadId)
	{
		this.position = position;
		this.adapter = adapter;
		this.mDirectory = AppConstants.DOWNLOAD_DIRECTORY_PATH;
		this.mContentBean = contentBean;
		this.mDownloadUrl = downloadUrl;
		this.encryptionKey = encryptionKey;
		this.downloadId = downloadId;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The item is registered before any network work starts, so the lookups below and in
		// onProgressUpdate use the same primary id.
		MusicUtilities.getInstance().addDownloadContent(mContentBean.getPrimaryId(), null);

		if (MusicUtilities.getInstance().getDownloadProgressBar(mContentBean.getPrimaryId()) != null)
		{
			MusicUtilities.getInstance().getDownloadProgressBar(mContentBean.getPrimaryId()).setVisibility(View.VISIBLE);
		}
		else
		{
			// With no bar registered for this item, the whole list is refreshed instead of one
			// view being changed.
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressWarnings({"TryFinallyCanBeTryWithResources", "ConstantConditions"})
	@Override
	protected String doInBackground(final Void... params)
	{
		URL url = null;
		URLConnection connection = null;
		try
		{
			url = new URL(mDownloadUrl);
			// This connection reads the headers for the content-type check and then supplies the
			// bytes below.
			connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			connection.connect();
		}
		catch (MalformedURLException e)
		{
			Utilities.logError(e, AppController.getInstance());
		}
		catch (IOException e)
		{
			Utilities.logError(e, AppController.getInstance());
		}

		// no connection could be opened, treat it like an invalid response
		if (connection == null || isInvalidContentType(connection.getContentType()))
		{
			disconnect(connection);
			return null;
		}
		else
		{
			int fileLength = connection.getContentLength();
			// getContentLength gives -1 when the length is unknown; mapping 0 to -1 as well keeps
			// the long division in the progress step from throwing ArithmeticException on a zero
			// divisor.
			fileLength = fileLength == 0 ? -1 : fileLength;

			// Returning "0" rather than null lets onPostExecute tell a refused download from a
			// failed connection and show the extra download-error toast.
			if (encryptionKey.trim().isEmpty())
			{
				disconnect(connection);
				return "0";
			}
			else if (DownloadSongOperations.isMemoryThresholdReached())
			{
				disconnect(connection);
				return "0";
			}

			final File directory = createDirectory(mDirectory);
			// The name depends only on the primary id, so downloading the same item again writes
			// over the same file.
			file = new File(directory, mContentBean.getPrimaryId() + ".mp3");

			try
			{
				// download the file
				InputStream inputStream = new BufferedInputStream(connection.getInputStream(), 8192);
				try
				{
					OutputStream output = new FileOutputStream(file);
					try
					{
						byte data[] = new byte[1024];
						long total = 0;
						int count;
						while ((count = inputStream.read(data)) != -1)
						{
							total += count;
							// total is a long, so total * 100 cannot overflow for large files;
							// with fileLength 2048, the first 1024-byte read publishes 1024 * 100
							// / 2048 = 50.
							publishProgress((int) ((total * 100) / fileLength));
							output.write(data, 0, count);
						}
						output.flush();
					}
					finally
					{
						output.close();
					}
					return file.getAbsolutePath();
				}
				finally
				{
					// Runs whether the copy succeeded or threw; if close throws, the outer catch
					// treats it like any other I/O error and deletes the file.
					inputStream.close();
					disconnect(connection);
				}
			}
			catch (IOException e)
			{
				// Removes the partly written file, so a failed download leaves no truncated mp3
				// behind.
				if (file != null && file.exists())
				{
					boolean isDeleted = file.delete();
					if (isDeleted)
					{
						Log.i("", "File Deleted Successfully");
					}
				}
				Utilities.logError(e, AppController.getInstance());
				disconnect(connection);
			}
		}
		// Reached only after the IOException branch above.
		return null;
	}

	private void disconnect(final URLConnection connection_)
	{
		// Only HTTP connections have disconnect; a null connection fails the instanceof test, so
		// the call does nothing.
		if (connection_ instanceof HttpURLConnection)
		{
			((HttpURLConnection) connection_).disconnect();
		}
	}

	/**
	 * Checks whether the given Content Type reported by the server is invalid,
	 * that is, missing or JSON (the server answers with JSON on errors)
	 * @param contentType_ The Content Type to be rated
	 * @return True=Invalid, False=Valid
	 */
	private boolean isInvalidContentType(final String contentType_)
	{
		// For example "application/json; charset=utf-8" counts as invalid and "audio/mpeg" as
		// valid.
		return contentType_ == null || contentType_.toLowerCase().contains("json");
	}

	/**
	 * Creates a directory and returns its representative File class
	 * @param path_ Directory path to be created
	 * @return The Representative class of the created directory
	 */
	private File createDirectory(final String path_)
	{
		final File directory = new File(path_);
		if (!directory.exists())
		{
			// The mkdirs result is only logged; the File is returned either way, so a failure
			// shows up later when FileOutputStream opens the file.
			boolean isCreated = directory.mkdirs();
			if (isCreated)
			{
				Log.i("", "Download Directory Created");
			}
		}
		return directory;
	}

	@Override
	protected void onProgressUpdate(Integer... value)
	{
		if (MusicUtilities.getInstance().getDownloadProgressBar(mContentBean.getPrimaryId()) != null)
		{
			if (MusicUtilities.getInstance().getDownloadProgressBar(mContentBean.getPrimaryId()).getVisibility() != View.VISIBLE)
			{
				MusicUtilities.getInstance().getDownloadProgressBar(mContentBean.getPrimaryId()).setVisibility(View.VISIBLE);
			}
		}

		// The bar is only ever raised, so a smaller value never moves it back.
		if (value != null && MusicUtilities.getInstance().getDownloadProgressBar(mContentBean.getPrimaryId()) != null && MusicUtilities.getInstance().getDownloadProgressBar(mContentBean.getPrimaryId()).getProgress()
				< value[0])
		{
			MusicUtilities.getInstance().getDownloadProgressBar(mContentBean.getPrimaryId()).setProgress(value[0]);
		}
	}

	@Override
	protected void onPostExecute(String value)
	{
		// Success is any non-empty path other than the "0" marker.
		if (value != null && !value.isEmpty() && !value.equals("0"))
		{
			// The object is built for its side effects; no reference to it is kept.
			new EncryptSavedFile(mContentBean, value, true, adapter, encryptionKey, downloadId);
			MusicUtilities.getInstance().removeDownloadProgressBar(mContentBean.getPrimaryId());
			MusicUtilities.getInstance().removeDownloadTask(mContentBean.getPrimaryId());
		}
		else
		{
			Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.technical_error_msg), Toast.LENGTH_SHORT).show();
			// The progress bar, if one is registered for this item, is reset. The entries are
			// removed and status "E" is sent in every case, so the item can be downloaded again.
			if (MusicUtilities.getInstance().getDownloadProgressBar(mContentBean.getPrimaryId()) != null)
			{
				MusicUtilities.getInstance().getDownloadProgressBar(mContentBean.getPrimaryId()).setProgress(0);
				MusicUtilities.getInstance().getDownloadProgressBar(mContentBean.getPrimaryId()).setVisibility(View.GONE);
			}
			MusicUtilities.getInstance().removeDownloadProgressBar(mContentBean.getPrimaryId());
			MusicUtilities.getInstance().removeDownloadTask(mContentBean.getPrimaryId());
			Utilities.sendDownloadStatus("E", downloadId);
			if (value != null)
			{
				if (value.equals("0"))
				{
					Log.i("DatabaseOperations", AppController.getInstance().getString(R.string.download_error));
					Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
