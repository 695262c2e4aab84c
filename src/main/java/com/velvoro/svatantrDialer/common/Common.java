/*
 * Static helpers and process-wide state for the dialer app. initConnections must run before
 * anything else that uses appPreference or dbManager, because it fills both fields and opens the
 * database; event logging, stats updates and the server-address getters all read them. Event
 * methods stamp the local time, insert a row through dbManager and can start an upload task when
 * Wi-Fi or mobile data is up. updateStats keeps per-day call counters in preferences and starts
 * them over when the stored date is not today. Other helpers move files, purge folders, report an
 * address with MAC, and append to a log file under external storage.
 */
package com.velvoro.svatantrDialer.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.velvoro.svatantrDialer.data.Dispo;
import com.velvoro.svatantrDialer.services.SrvrUploadEvents;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class Common
{
	public static final String TAG = "vendorapp";
	/**
	 * writeLogToFile writes a line only when its loglevel is at least this value, so at 0 every
	 * non-negative level is written.
	 */
	public static final int level = 0;
	public static final int CB_NO = 1;
	public static final int CB_YES = 2;

	public static final String SRVR_ADDR = "203.0.113.15/Mctel-exampleorg_API";
	public static final String ASTSRVR_ADDR =  "203.0.113.15/Mctel_API";
	public static final String FTP_SRVR_ADDR = "203.0.113.15";
	public static final String FTP_USERNAME = "mctel-exampleorg";
	public static final String FTP_PASSWORD = "FTP_PASSWORD_PLACEHOLDER";
	public static final String FTP_ORG = "exampleorg";
	public static final String FTP_ROOT = "files";

	public static final String FTP_CALLLOG_LOCATION = "CallLogs/";
	public static final String FTP_LOCLOG_LOCATION = "LocationLogs/";
	public static final String FTP_REC_LOCATION = "Recordings/";

	public static final int LEAD_GETNO = 3;
	public static final int LEAD_SKIPPED = 3;
	public static final int LEAD_CONNECTED = 1;
	public static final int LEAD_NOTCONNECTED = 2;
	public static final int LEAD_FRESH_STATUS = 0;
	public static final int LEAD_NIL = 0;
	public static final int LEAD_MOQ = 2;

	public static final int USER_NONE =  0;
	public static final int USER_LOGIN =  1;
	public static final int USER_LOGOUT =  2;
	public static final int USER_PAUSE =  3;
	public static final int USER_BREAK =  4;
	public static final int USER_CALL =  5;
	public static final int USER_CAMP =  6;
	public static final int USER_DISPO = 7;

	public static final int GET_NOLEAD = 1;
	public static final int GET_NEXTLEAD = 2;

	public static final int SYNC_FRESH = 0;
	public static final int SYNC_WAIT_UPLOAD = 1;
	public static final int SYNC_UPLOADED = 2;

	public static final String CDIR_IN = "in";
	public static final String CDIR_OUT = "out";

	/**
	 * Stays null until initConnections runs; the event and stats methods dereference it without a
	 * check.
	 */
	public static DBManager dbManager = null;
	public static AppPreference appPreference = null;

	public static String app_ver = null;

	public static List<String>  campaigns = new ArrayList<String>();
	public static List<Integer>  campaignAutodial = new ArrayList<Integer>();
	public static List<Boolean>  campaignIncomingRecording = new ArrayList<Boolean>();
	public static List<Boolean>  campaignOutgoingRecording = new ArrayList<Boolean>();

	public static ArrayList<Dispo> cdispo = new ArrayList<Dispo>();
	public static ArrayList<Dispo> ncdispo = new ArrayList<Dispo>();

	/**
	 * Computed once when the class loads, from the external storage root; every CR and CL path
	 * below is built from it.
	 */
	public static final String APP_STORAGE_LOCATION = Environment.getExternalStorageDirectory().getPath() + "/astDialer";
	public static final String CR_LOCATION = APP_STORAGE_LOCATION + "/CR";
	public static final String CRTOFTP_LOCATION =  APP_STORAGE_LOCATION + "/CRToFtp";
	public static final String CRFTPED_LOCATION =  APP_STORAGE_LOCATION + "/CRFtped";

	public static final String CL_LOCATION = APP_STORAGE_LOCATION + "/CL";
	public static final String CLTOFTP_LOCATION = APP_STORAGE_LOCATION + "/CLToFtp";
	public static final String CLFTPED_LOCATION = APP_STORAGE_LOCATION + "/CLFtped";

	/**
	 * appPreference and dbManager are set and opened first, so they are ready even if the version
	 * lookup fails. In that case app_ver stays null and only an error is logged.
	 */
	public static void initConnections(Context ctx)
	{
		Common.appPreference = AppPreference.getInstance(ctx);
		Common.dbManager = new DBManager(ctx);
		Common.dbManager.open();

		try
		{
			Common.app_ver = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Wi-Fi is checked before mobile data, and either one being connected is enough. When neither
	 * is connected, the method shows a long toast as a side effect before it returns false. Toast
	 * needs a thread with a Looper, normally the main thread.
	 */
	public static boolean isInternetConnected(Context ctx)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected())
		{
			return true;
		}

		NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected())
		{
			return true;
		}

		Toast.makeText(ctx,"No/Poor Internet Connectivity. Please inform Teamlead!", Toast.LENGTH_LONG).show();

		return false;

	}

	/**
	 * Uses the default time zone and locale. For example, 0 gives "1970-01-01 00:00:00" on a UTC
	 * device. The Long is unboxed, so passing null throws.
	 */
	public static String getStringDateTimeFromMilliseconds(Long milliSeconds)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(milliSeconds);
	}


	/**
	 * The "EEEE" pattern gives the full weekday name in the default locale, such as "Monday".
	 */
	public static String getCurrentDateOfWeek()
	{
		Date currentDate = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		return sdf.format(currentDate);
	}
	/**
	 * The file is moved with renameTo, not copied, so the source is gone on success. The
	 * destination folder is created first if missing. The method returns false when the rename
	 * fails, for example across file systems, or when an exception is caught.
	 */
	public static boolean copyFile(File file, String destination)
	{
		try
		{
			File dstDir = new File(destination);
			if (!dstDir.exists())
			{
				dstDir.mkdirs();
			}
			File dst = new File(destination + "/" + file.getName());
			return file.renameTo(dst);
		}
		catch (Exception e)
		{
			Log.e("tag", e.getMessage());
		}
		return false;
	}

	/**
	 * Behaves like saveEvent, then starts SrvrUploadEvents on the shared dbManager when online.
	 * When offline, the row still stays in the database and the connectivity check shows its
	 * toast.
	 */
	public static void saveandUploadEvent(Context ctx,Integer eventType,String description)
	{
		Date currdate = new Date();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getDefault());

		String strDate = simpleDateFormat.format(currdate);

		String name = appPreference.getownName();
		Common.dbManager.insertevent(name, eventType, strDate, description);

		if(Common.isInternetConnected(ctx)) {
			SrvrUploadEvents srvrUploadEvents = new SrvrUploadEvents(dbManager);
			srvrUploadEvents.execute();
		}

	}

	/**
	 * Records the event locally only. The timestamp uses the same "yyyy-MM-dd HH:mm:ss" local-time
	 * format as saveandUploadEvent.
	 */
	public static void saveEvent(Integer eventType,String description)
	{
		Date currdate = new Date();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getDefault());

		String strDate = simpleDateFormat.format(currdate);

		String name = appPreference.getownName();
		Common.dbManager.insertevent(name, eventType, strDate, description);
	}

	/**
	 * Returns "<address> MAC=<mac>". The MAC always comes from the first listed interface. The
	 * address is the first non-loopback one of the requested family, found by scanning every
	 * interface.
	 */
	public static String getIPAddress(boolean useIPv4) {
		String mac = "";
		String sAddr = "";
		try {
			// MAC address is taken from the first listed interface
			Iterator<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

			if (interfaces.hasNext())
			{
				NetworkInterface networkInterface = interfaces.next();

				byte[] bmac = networkInterface.getHardwareAddress() ;
				if(bmac != null)
				{
					mac = "";
					// Each byte is masked to 0–255, padded to two uppercase hex digits and
					// followed by a colon. For example, bytes 0x0A, 0x1B give "0A:1B:", keeping a
					// trailing colon.
					for (int i = 0; i < bmac.length; i++)
					{
						String sHex = Integer.toHexString(bmac[i] & 0xFF);
						if (sHex.length() == 1)
							sHex = "0" + sHex;
						mac += sHex.toUpperCase() + ":";
					}
				}
				else
				{
					mac = "";
				}
			}
			else
			{
				mac = "";
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (!addr.isLoopbackAddress()) {
						sAddr = addr.getHostAddress();
						// Addresses are told apart by text: only IPv6 host strings contain ':'.
						boolean isIPv4 = sAddr.indexOf(':')<0;

						if (useIPv4) {
							if (isIPv4)
								return sAddr + " MAC=" + mac;
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop IPv6 scope suffix
								return delim<0 ? sAddr.toUpperCase() + " MAC=" + mac: sAddr.substring(0, delim).toUpperCase() + " MAC=" + mac;
							}
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception ex) { } // other exceptions are ignored

		// Reached when no address of the requested family is found. sAddr then holds the last
		// non-loopback address seen, of either family, or "" if there was none.
		return sAddr + " MAC=" + mac;
	}

	/**
	 * mode 0 adds noleads to both the day total and the left-to-dial count. Modes 1, 2 and 3 each
	 * take one from left-to-dial and add one to success, fail or skip. For mode 1, leadresult 1–3
	 * also raises the matching stat counter. For example, dialed 10, succ 4, mode 1, result 2
	 * gives dialed 9, succ 5 and stat2 raised by one.
	 */
	public static void updateStats(int mode,int noleads,int leadresult)
	{
		int daysucc = 0;
		int dayfail = 0;
		int daydialed = 0;

		int daystat1 = 0;
		int daystat2 = 0;
		int daystat3 = 0;
		int dayskip = 0;
		int daytotal = 0;


		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String lastCurDate = Common.appPreference.getStatCurDate();

		try
		{
			// A missing or malformed stored date throws here. The catch then leaves every counter
			// at zero, and those zeros are written back below.
			Date d = simpleDateFormat.parse(lastCurDate);
			Date currdate = new Date();

			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			String cdate = format.format(currdate);

			if(!cdate.equals(lastCurDate))
			{
				// new day: counters start over and the current update is not applied
				Common.appPreference.setStatCurdate(cdate);

				// On a new day, the total is seeded from the count of all contacts and
				// left-to-dial from the dial campaign's contacts. All other counters stay at zero.
				daytotal = Common.dbManager.fetchcountcontacts();
				daydialed = Common.dbManager.fetchcountcontacts(Common.appPreference.getDialCampaign());
			}
			else
			{
				daytotal = Common.appPreference.getDayTotal();
				daydialed = Common.appPreference.getStatCurtodial();
				daysucc = Common.appPreference.getStatDaySucc();
				dayfail = Common.appPreference.getStatDayfail();
				daystat1 = Common.appPreference.getStatDayStat1();
				daystat2 = Common.appPreference.getStatDayStat2();
				daystat3 = Common.appPreference.getStatDayStat3();
				dayskip = Common.appPreference.getStatSkip();

				switch (mode)
				{
					case 0:
						daytotal = daytotal + noleads;
						daydialed = daydialed + noleads;
						break;
					case LEAD_CONNECTED:
						daydialed = daydialed - 1;
						daysucc = daysucc + 1;

						switch (leadresult)
						{
							case 1:
								daystat1 = daystat1 + 1;
								break;

							case 2:
								daystat2 = daystat2 + 1;
								break;

							case 3:
								daystat3 = daystat3 + 1;
								break;
						}
						break;
					case LEAD_NOTCONNECTED:
						daydialed = daydialed - 1;
						dayfail = dayfail + 1;
						break;
					case LEAD_SKIPPED:
						daydialed = daydialed - 1;
						dayskip = dayskip + 1;
						break;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// Runs on every path, including after a caught exception, so preferences always end up
		// holding these eight values.
		Common.appPreference.setDayTotal(daytotal);
		Common.appPreference.setStatCurtodial(daydialed);
		Common.appPreference.setStatDaysucc(daysucc);
		Common.appPreference.setStatDayfail(dayfail);
		Common.appPreference.setStatDaystat1(daystat1);
		Common.appPreference.setStatDaystat2(daystat2);
		Common.appPreference.setStatDaystat3(daystat3);
		Common.appPreference.setSkip(dayskip);
	}

	/**
	 * Deletes depth-first, so subfolders are emptied before they are deleted; dir itself is kept.
	 * dir must exist and be a directory, because the listFiles result is iterated directly.
	 */
	public static void purgeDirectory(String dir)
	{
		File root = new File(dir);
		for (File file : root.listFiles())
		{
			if (file.isDirectory())
			{
				purgeDirectory(file.getPath());
			}
			file.delete();
		}
	}


	public static String get_API_SRVR_ADDR()
	{
		return  appPreference.getOrgIp() + "/Mctel-" + appPreference.getOrgName() + "_API";
	}

	public static String get_FTP_SRVR_ADDR()
	{
		return  appPreference.getOrgIp();
	}

	public static String get_FTP_USERNAME()
	{
		return "mctel-" + appPreference.getOrgName();
	}

	public static String get_FTP_PASSWORD()
	{
		return "FTP_PASSWORD_PREFIX" + appPreference.getOrg1() +  "@" + appPreference.getOrgName() + appPreference.getOrg2();
	}

	public static String get_FTP_ORG()
	{
		return  appPreference.getOrgName();
	}

	public static String get_FTP_ROOT()
	{
		return  FTP_ROOT;
	}

	/**
	 * Moves the current log aside as vendorapp_old.txt, then starts a new vendorapp.txt that holds
	 * a three-line banner. Any exception is printed and swallowed.
	 */
	public static void createLogFile()
	{
		try
		{
			File destDir = new File(Common.APP_STORAGE_LOCATION);
			if(!destDir.exists())
			{
				destDir.mkdirs();
			}

			File f = new File(Common.APP_STORAGE_LOCATION, "vendorapp.txt");
			File f1 = new File(Common.APP_STORAGE_LOCATION, "vendorapp_old.txt");
			f.renameTo(f1);

			File log = new File(Common.APP_STORAGE_LOCATION, "vendorapp.txt");

			// Clears whatever is left under the name, for example if the rename did not happen, so
			// the new log begins empty.
			log.delete();

			if (!log.exists())
			{
				log.createNewFile();
			}
			FileWriter logwriter = new FileWriter(log,true);
			logwriter.append("==============================" + "\n");
			logwriter.append("==========*VendorApp==========="+ "\n");
			logwriter.append("==============================" + "\n");

			logwriter.flush();
			logwriter.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Opens, appends and closes the file on each call. Each line has the form "fname) <localized
	 * date-time>>logtext". For example, "Main" and "start" give "Main) <date time>>start".
	 */
	public static void writeLogToFile(int loglevel,String fname,String logtext)
	{
		try
		{
			if(loglevel >= Common.level)
			{
				File destDir = new File(Common.APP_STORAGE_LOCATION);
				if(!destDir.exists())
				{
					destDir.mkdirs();
				}

				File log = new File(Common.APP_STORAGE_LOCATION, "vendorapp.txt");

				FileWriter logwriter = new FileWriter(log,true);

				DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
				Date date = new Date();
				logwriter.append(fname + ") " + dateFormat.format(date) + ">" + logtext + "\n");

				logwriter.flush();
				logwriter.close();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
