/*
 * Gathers static helpers for the app's player, alarm, bitmap and outbound-link features. The
 * playback helpers convert between milliseconds, a seek percentage and an m:ss string. startAlarm
 * turns a clock time into an epoch trigger, which scheduleAlarm hands to AlarmManager and records
 * in AppPreferences. The bitmap helpers read a whole stream into memory, read its bounds, then
 * decode it with a sample size from calculateInSampleSize or from the caller. Nearly every helper
 * catches all exceptions, logs them and returns a neutral value (empty string, zero, false or
 * null), so callers must check results rather than expect exceptions.
 */
package com.valvario.ganpatiganesh;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Calendar;

public class Utilities {

	private static final String TAG = "Utilities";

	/**
	 * Hours appear only when nonzero, and minutes are never padded. So 3,725,000 ms gives 1 hour,
	 * (3,725,000 % 3,600,000) / 60,000 = 2 minutes and 5 seconds, i.e. "1:2:05", while 65,000 ms
	 * gives "1:05".
	 */
	static String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		try {
			String secondsString = "";

			// Convert total duration into time
			int hours = (int)( milliseconds / (1000*60*60));
			int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
			int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
			// Add hours if there
			if(hours > 0){
				finalTimerString = hours + ":";
			}

			// Prepending 0 to seconds if it is one digit
			if(seconds < 10){
				secondsString = "0" + seconds;
			}else{
				secondsString = "" + seconds;}

			finalTimerString = finalTimerString + minutes + ":" + secondsString;
		} catch (Exception e) {
			Logger.e(TAG, "milliSecondsToTimer(): "+e.toString(),e);
		}

		// return timer string
		return finalTimerString;
	}

	/**
	 * Both durations are truncated to whole seconds before dividing, e.g. 30,500 of 120,000 ms is
	 * 30/120*100 = 25. Double division does not throw on a zero total: 0/0 is NaN, which intValue
	 * turns into 0.
	 */
	static int getProgressPercentage(long currentDuration, long totalDuration){
		Double percentage = 0.0;
		try {
			long currentSeconds = (int) (currentDuration / 1000);
			long totalSeconds = (int) (totalDuration / 1000);

			// calculating percentage
			percentage =(((double)currentSeconds / totalSeconds) * 100);
		} catch (Exception e) {
			Logger.e(TAG, "getProgressPercentage(): "+e.toString(),e);
		}

		// return percentage
		return percentage.intValue();
	}

	/**
	 * Works as the inverse of getProgressPercentage, in whole seconds: progress 50 of 125,500 ms
	 * becomes 125 s, then 62.5 truncated to 62, returned as 62,000 ms. Nothing is caught here.
	 */
	static int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double)progress) / 100) * totalDuration);

		// return current duration in milliseconds
		currentDuration = currentDuration * 1000;
		return currentDuration;
	}

	// Start Notification
	protected static void startNotificationService (final Context context){
		try {
			// Uses an explicit intent for AudioPlayerService, started rather than bound; any
			// exception from startService is only logged.
			Intent intent = new Intent (context, AudioPlayerService.class);
			context.startService(intent);
		} catch (Exception e) {
			Logger.e(TAG, "startNotificationService(): "+e.toString(), e);
		}
	}

	// Check whether a service of the given class is running
	protected static boolean isMyServiceRunning (Class<?> serviceClass, Context context) {
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Matches by fully qualified class name; Integer.MAX_VALUE asks for the whole list
			// rather than a capped number of entries.
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceClass.getName().equals(service.service.getClassName())) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "isMyServiceRunning(): "+e.toString(), e);
		}
		return false;
	}

	// Check Network Availability
	protected static boolean isNetworkAvailable (Context context) {
		boolean result = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this is null, which leaves the result false.
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if(activeNetworkInfo != null) {
				result = activeNetworkInfo.isConnected();
			}
		} catch (Exception e) {
			Logger.e(TAG, "isNetworkAvailable(): "+e.toString(), e);
		}
		return result;
	}

	// Get MD5 String
	protected static String getMD5 (String string) {
		String result = "";
		try {
			MessageDigest message = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the same text can hash differently
			// under a different default.
			message.update(string.getBytes());
			byte[] messageDigest = message.digest();
			// Signum 1 reads the digest as a positive number, and %032x left-pads with zeros so
			// digests that start with zero bytes still give 32 hex digits.
			BigInteger number = new BigInteger(1,messageDigest);
			result = String.format("%032x", number);
		} catch (Exception e) {
			Logger.e(TAG, "getMD5(): "+e.toString(), e);
		}
		return result;
	}

	// Log an analytic click event
	protected static void logAnalyticClickEvent(final String itemName, final String contentType,final Context context) {
		try {
			// Nothing is logged until MainActivity has set its shared analytics instance.
			if (MainActivity.mFirebaseAnalytics != null) {
				Bundle bundle = new Bundle();
				// The identifier from getDeviceSerialOrAndroidID is sent as the item ID of each
				// click event logged here.
				String deviceUuid = getDeviceSerialOrAndroidID(context);
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, deviceUuid);
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
				MainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
			}
		} catch (Exception e) {
			Logger.e(TAG, "logAnalyticClickEvent(): "+e.toString(), e);
		}
	}

	protected static String getDeviceSerialOrAndroidID (Context context) {
		String serial = "";
		try {
			// An empty Build.SERIAL falls back to the secure Android ID; an exception leaves the
			// empty string.
			serial = Build.SERIAL;
			if (TextUtils.isEmpty(serial))
				serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Logger.e(TAG, "getDeviceSerialOrAndroidID(): "+e.toString(), e);
		}
		return serial;
	}

	/**
	 * Decodes the stream to width x height, stretching each axis independently instead of keeping
	 * the aspect ratio. The stream is read to its end and closed, so the caller cannot reuse it.
	 */
	protected static Bitmap getScaledBitmapWithoutProportionallyFromInputStream (final InputStream inputStream, final int width, final int height) {
		Bitmap result = null;
		try {
			final int byteBufferLength = 1024;
			int byteBufferLastFilledLength = 0;
			byte[] byteBuffer = new byte[byteBufferLength*30];

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(byteBufferLength);
			// Reads in 30 KB chunks until read returns -1, gathering the full encoded image in
			// memory for the two decode passes.
			while ((byteBufferLastFilledLength = inputStream.read(byteBuffer, 0, byteBuffer.length)) != -1)
				byteArrayOutputStream.write(byteBuffer, 0, byteBufferLastFilledLength);
			inputStream.close();
			byte[] bitmapData = byteArrayOutputStream.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode with inJustDecodeBounds only fills outWidth and outHeight; no
			// pixels are allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);

			calculateInSampleSize(options, width, height);

			options.outWidth = width;
			options.outHeight = height;
			options.inJustDecodeBounds = false;
			// If decoding fails, BitmapFactory returns null and the next getWidth call throws, so
			// the method returns null through the catch.
			result = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);

			android.graphics.Matrix matrix = new android.graphics.Matrix();
			// FILL maps the decoded size onto the target per axis, so MSCALE_X is width over
			// decoded width and MSCALE_Y is height over decoded height. A 400x200 decode with a
			// 100x100 target gives 0.25 and 0.5, and 400*0.25 by 200*0.5 is 100x100.
			matrix.setRectToRect(new RectF(0, 0, result.getWidth(), result.getHeight())
					, new RectF(0, 0, width, height)
					, android.graphics.Matrix.ScaleToFit.FILL);
			final float[] values = new float[9];
			matrix.getValues(values);

			result = Bitmap.createScaledBitmap(result
					, (int) (result.getWidth() * values[android.graphics.Matrix.MSCALE_X])
					, (int) (result.getHeight() * values[android.graphics.Matrix.MSCALE_Y])
					, true);
		} catch (Exception e) {
			Log.e(TAG, "getScaledBitmapWithoutProportionallyFromInputStream(): "+e.toString(),e);
			// A read that throws skips the close above, so the stream is closed here.
			try { inputStream.close(); } catch (Exception exception) {}
		}
		return result;
	}

	/**
	 * Uses the same buffering and bounds pass as the stretching variant, with 10 KB chunks, but
	 * only subsamples. The result keeps the source aspect ratio and is only roughly the requested
	 * size.
	 */
	protected static Bitmap getScaledBitmapFromInputStream (final InputStream inputStream, final int width, final int height) {
		Bitmap result = null;
		try {
			final int byteBufferLength = 1024;
			int byteBufferLastFilledLength = 0;
			byte[] byteBuffer = new byte[byteBufferLength*10];

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(byteBufferLength);
			while ((byteBufferLastFilledLength = inputStream.read(byteBuffer, 0, byteBuffer.length)) != -1)
				byteArrayOutputStream.write(byteBuffer, 0, byteBufferLastFilledLength);
			inputStream.close();
			byte[] bitmapData = byteArrayOutputStream.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);

			// The factor that fits the requested size, e.g. 2000x1000 into 500x250 decodes at 4.
			options.inSampleSize = calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			result = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
		} catch (Exception e) {
			Logger.e(TAG, "getScaledBitmapFromInputStream(): "+e.toString(),e);
			// A read that throws skips the close above, so the stream is closed here.
			try { inputStream.close(); } catch (Exception exception) {}
		}
		return result;
	}

	/**
	 * Picks the axis that limits the fit. When the image is relatively wider than the request,
	 * width decides: 3000x1000 into 500x500 compares 3.0 > 1.0 and returns 3000/500 = 6. Otherwise
	 * height/reqHeight is used. An image smaller than the request gives 0, which BitmapFactory
	 * treats like 1. A zero reqWidth or reqHeight throws in the integer division, leaving 1.
	 */
	protected static int calculateInSampleSize (BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int result = 1;
		try {
			final int height = options.outHeight;
			final int width = options.outWidth;

			if (((float)width/(float)height)>((float)reqWidth/(float)reqHeight))
				result = width / reqWidth;
			else
				result = height / reqHeight;
		} catch (Exception e) {
			Logger.e(TAG, "calculateInSampleSize(): "+e.toString(),e);
		}

		return result;
	}

	/**
	 * The static counters are reset even when myApp is null. Only the instance flags need it.
	 */
	protected static void resetAllMantraRelatedVariables (final MyApp myApp) {
		try {
			MyApp.currentBeadCount = 0;
			MyApp.currentBeadDuration = 0;
			MyApp.currentSelectedBead = 0;
			MyApp.totalBeadDuration = 0;

			if (myApp != null) {
				myApp.isBeadsCountRunning = false;
				myApp.isMediaPlayerPaused = false;
				myApp.isBeadTimerRunning = false;
				myApp.isNeedToRemoveTimerRunnable = true;
			}
		} catch (Exception e) {
			Logger.e(TAG, "resetAllMantraRelatedVariables(): "+e.toString(), e);
		}
	}

	protected static void startPermissionRequestProcess (final Activity activity, final String requestedPermission, final int requestCode) {
		try {
			// This call only starts the request; the grant or denial arrives later in the
			// activity's onRequestPermissionsResult with the same requestCode.
			ActivityCompat.requestPermissions(activity, new String[]{requestedPermission}, requestCode);
		} catch (Exception e) {
			Logger.e(TAG, "startPermissionRequestProcess(): "+e.toString(), e);
		}
	}

	/**
	 * The resource-ID overload shows a long toast; the String overload below uses the short
	 * duration.
	 */
	protected static void showToastMessage(final int messageResID, final Context context) {
		try {
			Toast.makeText(context, messageResID, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Logger.e(TAG, "showToastMessage(): "+e.toString(), e);
		}
	}

	protected static void showToastMessage(final Context context, final String message) {
		try {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e(TAG, "showToastMessage(): "+e, e);
		}
	}

	protected static ProgressDialog showProgressDialog (final Context context, final String title, final String message) {
		ProgressDialog result = null;
		try {
			result =  new ProgressDialog(context);
			// A null or empty title or message is simply left unset.
			if (!(TextUtils.isEmpty (title))) result.setTitle(title);
			if (!(TextUtils.isEmpty (message))) result.setMessage(message);
			result.setIndeterminate(true);
			// The dialog is shown before the cancel flags are set; the back key can cancel it but
			// touches outside cannot. Returns null if construction or show fails, so callers
			// dismiss it only after a null check.
			result.show();
			result.setCanceledOnTouchOutside(false);
			result.setCancelable(true);
		} catch (Exception e) {
			Log.e(TAG, "showProgressDialog(): "+e.toString(),e);
		}

		return result;
	}

	protected static int getScreenWidth (Context context) {
		int result = 0;
		try {
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			// getRealMetrics reports the full display size, including areas used by system bars,
			// in the current orientation; 0 means the lookup failed.
			display.getRealMetrics(outMetrics);

			result = outMetrics.widthPixels;
		} catch (Exception e) {
			Log.e(TAG, "getScreenWidth(): "+e.toString(), e);
		}
		return result;
	}

	/**
	 * Same real-metrics lookup as getScreenWidth, returning heightPixels instead.
	 */
	protected static int getScreenHeight (Context context) {
		int result = 0;
		try {
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getRealMetrics(outMetrics);

			result = outMetrics.heightPixels;
		} catch (Exception e) {
			Log.e(TAG, "getScreenHeight(): "+e.toString(), e);
		}
		return result;
	}

	protected static void openURLInDefaultBrowser(final Context context, final String URLToBeOpened) {
		try {
			Intent defaultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLToBeOpened));
			// A bare http view intent resolves to the default browser's package, and that package
			// then pins the real URL to that app. Any failure, such as resolveActivity returning
			// null, falls back to openURLInBrowser, which lets the system choose.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
			ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
			String defaultSystemBrowser = resolveInfo.activityInfo.packageName;
			defaultIntent.setPackage(defaultSystemBrowser);
			context.startActivity(defaultIntent);
		} catch (Exception e) {
			Logger.e(TAG, "openURLInDefaultBrowser(): "+e.toString(),e);
			openURLInBrowser(context, URLToBeOpened);
		}
	}

	protected static void openURLInBrowser(final Context context, final String URLToBeOpened) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLToBeOpened));
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.e(TAG, "openURLInBrowser(): "+e.toString(),e);
		}
	}

	/**
	 * Pads only single-character strings: 7 gives "07", 12 stays "12", and -5 stays "-5" because
	 * it already has two characters.
	 */
	protected static String makeTwoDigit(final int value) {
		String result = ""+value;
		try {
			String valueString = ""+value;
			if (valueString.length() == 1)
				result = "0"+valueString;
		} catch (Exception e) {
			Logger.e(TAG, "makeTwoDigit(): "+e.toString(), e);
		}
		return result;
	}

	/**
	 * Converts a clock time into an epoch trigger within the next 24 hours, saves the hour and
	 * minute, then schedules it through scheduleAlarm.
	 */
	protected static void startAlarm (Context context, int hour, int minute, boolean showMessage, final AppPreferences appPreferences) {
		try {
			long  timeInMillis = System.currentTimeMillis();
			Calendar calendar = Calendar.getInstance();
			int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
			int currentMinutes = calendar.get(Calendar.MINUTE);
			int afterMinutesTogo = 0;
			int afterHoursTogo = 0;
			int currentSeconds = calendar.get(Calendar.SECOND);
			// Drops the current seconds so the alarm lands on a minute boundary; the milliseconds
			// within the current second are kept.
			timeInMillis = timeInMillis - currentSeconds * 1000;

			// Hours to go wrap past midnight: target 06:15 at 22:50 gives 6+24-22 = 8.
			if (hour > currentHours || hour == currentHours)
				afterHoursTogo = hour - currentHours;
			else if (hour < currentHours)
				afterHoursTogo = (hour + 24) - currentHours;

			// When the target minute is earlier, an hour is borrowed: 06:15 at 22:50 gives
			// 15+60-50 = 25 minutes and 8-1 = 7 hours, i.e. 7h25m later. Target 10:05 at 10:20
			// gives 45 minutes, and -1 hours wraps to 23. A target equal to the current minute
			// gives zero offset, so the trigger is the start of that minute.
			if (minute > currentMinutes || minute == currentMinutes)
				afterMinutesTogo = minute - currentMinutes;
			else if (minute < currentMinutes) {
				afterMinutesTogo = (minute + 60) - currentMinutes;
				afterHoursTogo--;
				if (afterHoursTogo < 0)
					afterHoursTogo = 23;
			}

			appPreferences.saveAlarmHour(hour);
			appPreferences.saveAlarmMinute(minute);
			// The offset is at most 23h59m, 86,340,000 ms, so the int products stay within int
			// range before widening to long.
			long toGo = timeInMillis + afterHoursTogo * 60 * 60 * 1000 + afterMinutesTogo * 60 * 1000;
			scheduleAlarm (context, toGo, hour, minute, showMessage);
		} catch (Exception e) {
			Log.e(TAG, "startAlarm(): "+e.toString(), e);
		}
	}

	/**
	 * toGo is an absolute wall-clock time in milliseconds, matching RTC_WAKEUP.
	 */
	protected static void scheduleAlarm (Context context, long toGo, int hour, int minute, boolean showMessage) {
		try {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			AppPreferences appPreferences = new AppPreferences(context);
			Intent intent = new Intent(context, AlarmReceiver.class);
			// Request code 0 with the same explicit intent yields a matching PendingIntent each
			// time, so scheduling again replaces the earlier alarm instead of adding one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			// On API 23 and later the idle-exempt variant lets the alarm fire during Doze.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, toGo, pendingIntent);
			else
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, toGo, pendingIntent);

			// The trigger is saved only after the alarm call succeeds; an exception there skips
			// this save.
			appPreferences.savePreviousAlarmTimeMillis(toGo);

			// The toast appends the time as HH:MM to the resource text, so hour 7 and minute 5
			// appear as "07:05".
			if(showMessage) showToastMessage(context, context.getText(R.string.alarm_enable_message).toString()+"  "+makeTwoDigit(hour)+":"+makeTwoDigit(minute));
		} catch (Exception e) {
			Log.e(TAG, "scheduleAlarm(): "+e.toString(), e);
		}
	}

	/**
	 * Skips the bounds pass and applies the caller's inSampleSize directly, so the output keeps
	 * the aspect ratio; the stream is closed after reading.
	 */
	protected static Bitmap getScaledBitmapProportionallyFromInputStream (final InputStream inputStream, final int inSampleSize) {
		Bitmap result = null;
		try {
			final int byteBufferLength = 1024;
			int byteBufferLastFilledLength = 0;
			byte[] byteBuffer = new byte[byteBufferLength*10];

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(byteBufferLength);
			while ((byteBufferLastFilledLength = inputStream.read(byteBuffer, 0, byteBuffer.length)) != -1)
				byteArrayOutputStream.write(byteBuffer, 0, byteBufferLastFilledLength);
			inputStream.close();
			byte[] bitmapData = byteArrayOutputStream.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			result = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
		} catch (Exception e) {
			Log.e(TAG, "getScaledBitmapProportionallyFromInputStream(): "+e.toString(),e);
			// A read that throws skips the close above, so the stream is closed here.
			try { inputStream.close(); } catch (Exception exception) {}
		}
		return result;
	}

	protected static void getMoreFreeApps (Context context) {
		try {
			// The market scheme opens a store app; the web search URL is the fallback.
			String marketURI="market://search?q=pub:Sample Apps Studio";
			String playURI="http://play.google.com/store/search?q=pub:Sample Apps Studio";
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURI)));
			} catch (ActivityNotFoundException exception) {
				context.startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse(playURI)));
			} catch (Exception exception) {
				context.startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse(playURI)));
			}
		} catch (Exception e) {
			Logger.e(TAG, "getMoreFreeApps(): " + e.toString(), e);
		}
	}

	protected static void shareOurApp(Context context) {
		try {
			String message = context.getText(R.string.share_message).toString();
			// Appends a store listing link built from this package name.
			message += " https://play.google.com/store/apps/details?id=" +context.getPackageName()+"&hl=en";
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, context.getText(R.string.app_name));
			share.putExtra(Intent.EXTRA_TEXT, message);
			// Wrapped in a chooser, so the user picks the target app each time.
			context.startActivity(Intent.createChooser(share, context.getText(R.string.share_title).toString()));
		} catch (Exception e) {
			Logger.e(TAG, "shareOurApp(): " + e.toString(), e);
		}
	}

	//This will open an email client on user's mobile for sending an email to us
	protected static void openEmailClient (Context context) {
		try {
			String emailVersionName = "";
			try {
				// A failed version lookup leaves an empty version in the subject rather than
				// aborting.
				emailVersionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (Exception exception) {}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The subject joins the app name, the suggestions subject and "v" plus the version
			// with " - ".
			intent.setData(Uri.parse("mailto:"
					+ context.getString(R.string.suggestions_email_address)
					+ "?subject="
					+context.getText(R.string.app_name).toString()
					+" - "
					+context.getText(R.string.suggestions_subject).toString()
					+" - v"
					+emailVersionName
			));
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.e(TAG, "openEmailClient(): " + e.toString(), e);
			// A failure to open a mail app is shown to the user as a toast; that toast is guarded
			// too, so a toast error is only logged.
			try {
				Toast.makeText(context, R.string.email_client_error_message, Toast.LENGTH_LONG).show();
			} catch (Exception exception) { Logger.e(TAG, "openEmailClient() Toast error: " + exception.toString(), exception); }
		}
	}

	protected static void rateOurApp(Context context) {
		try {
			String applicationPackageName = context.getPackageName();
			try {
				// Only a missing handler for the market scheme falls back to the web listing;
				// other exceptions go to the outer catch with no fallback.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationPackageName)));
			} catch (ActivityNotFoundException exception) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationPackageName)));
			}
		} catch (Exception e) {
			Logger.e(TAG, "rateOurApp(): " + e.toString(), e);
		}
	}
}
