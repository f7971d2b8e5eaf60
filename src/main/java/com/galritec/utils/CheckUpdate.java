/*
 * Asks an update server, at most about once an hour, whether a different app version is published,
 * and offers the Play Store when it is. The constructor reads the last-check time from the
 * "checkUpdate" preferences and may start a Volley POST carrying the package name. The reply
 * "<version>#<flag>" goes to displayUpdateDialog, which compares it with the installed
 * versionName. The check time is saved only when the versions match, no version is returned, or
 * the user picks NOT NOW, so any other outcome leads to another check the next time the class is
 * constructed.
 */
package com.galritec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.format.DateUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class CheckUpdate 
{
	/**
	 * Used to build the AlertDialog, so it has to be an Activity context for the dialog to show.
	 */
	private Context context;
    /**
     * Finished only when a compulsory update is accepted.
     */
    private Activity activity;
	public CheckUpdate(Context context, Activity activity) {
		this.context = context;
        this.activity = activity;
		SharedPreferences sp = context.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE);
		long lastUpdateTime = sp.getLong("lastUpdateTime", 0);
		// Example: with a check saved at T, it runs again only once the current time passes T +
		// 3,600,000 ms. The default of 0 makes a first install check straight away.
		if((lastUpdateTime + DateUtils.HOUR_IN_MILLIS) < System.currentTimeMillis())
		{
			checkAppVersion();
		}
	}
	
	private void checkAppVersion()
	{
		try 
		{
			final String appID = context.getApplicationContext().getPackageName();
			String url = Class_Global.UPDATE_URL + "MobileAppCheckVersion.php?action=checkUpdate";
			// One queue per check, stopped once the check is answered, so its threads end.
			final RequestQueue requestQueue = Volley.newRequestQueue(context);
			StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() 
			{
				@Override
				public void onResponse(String response)
				{
					requestQueue.stop();
					// Response format: "<version>#<compulsory flag>"
					if(response!=null && response.trim().length()>0)
					{
						// Quotes are stripped so a JSON-quoted reply such as "\"2.1#1\"" still
						// splits into 2.1 and 1.
						response = response.trim().replaceAll("\"", "");
						String resArray[] = response.split("#");
						// A reply with no '#' is ignored and saves no time, so it is checked again
						// later.
						if(resArray.length>=2)
						{
							// Only the exact flag "1" makes the update compulsory; any other value
							// is optional.
							boolean isCompulsory = (resArray[1].trim().equals("1"));
							displayUpdateDialog(resArray[0], isCompulsory);
						}
					}
				}

			}, new Response.ErrorListener() 
			{

				@Override
				public void onErrorResponse(VolleyError error) 
				{
					// Errors save no check time either, so a failed check is retried on the next
					// construction.
					requestQueue.stop();
					
				}
			})
			{
				@Override
				protected Map<String, String> getParams() 
				{
					Map<String, String> params = new HashMap<String, String>();
					params.put("packageName", appID);
					return params;
				}
			};

			// Initial timeout of 25 seconds, with Volley's default retry count and backoff
			// multiplier.
			strRequest.setRetryPolicy(new DefaultRetryPolicy( 25000,	DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueue.add(strRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void displayUpdateDialog(String appVersion, final boolean isCompulsory)
	{
		try {
			final String appID = context.getApplicationContext().getPackageName();
			if(appVersion!=null && appVersion.trim().length()>0)
			{
				PackageInfo packageInfo =  context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				String currentVersion = packageInfo.versionName;
				
				// Versions are compared as trimmed strings, so any difference triggers the dialog,
				// even an older server version.
				if(!appVersion.trim().equals(currentVersion.trim()))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("App Update Available");
					builder.setCancelable(false);
					builder.setMessage("You are using "+currentVersion+" version\n"+appVersion+" version is available\nDo you want to download it?");
					builder.setPositiveButton("YES", new DialogInterface.OnClickListener() 
					{

						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							try 
							{
								try {
									// The market: scheme opens the store app; if nothing handles
									// it, the web store page is opened instead.
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appID)));
								} catch (ActivityNotFoundException anfe) {
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appID)));
								}
								if(isCompulsory)
								{
                                    activity.finish();
								}
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					});
					// A compulsory update offers only YES, and with setCancelable(false) the
					// dialog can't be dismissed any other way.
					if(!isCompulsory)
					{
						builder.setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() 
						{
							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								saveLastUpdateTime();
							}
						});
					}
					builder.show();
				}
				else
				{
					// Saving here stops further checks for an hour once the installed version
					// matches.
					saveLastUpdateTime();
				}
			}
			else
			{
				saveLastUpdateTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveLastUpdateTime()
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE).edit();
        editor.putLong("lastUpdateTime", System.currentTimeMillis());
        // commit() writes synchronously, so the new time is stored before the method returns.
        editor.commit();
	}
}
