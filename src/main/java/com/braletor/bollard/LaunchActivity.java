/*
 * Serves as the launch screen. On creation it reads the installed version code and checks that all
 * ten listed permissions are granted. If they are, it asks AppUpdater for the server's version
 * description and then either opens MainActivity or offers an update. Otherwise the system prompt
 * runs and onRequestPermissionsResult either opens MainActivity or shows a dialog that asks again.
 * Accepting an update runs updateProcess, whose AsyncTask downloads the APK into the public
 * Downloads folder, starts the package installer and, a second later, the uninstall screen for
 * this package. Errors from the version check, the download or the install step fall back to
 * gotoMenu, which opens MainActivity and finishes this activity.
 */
package com.braletor.bollard;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.TimerTask;

public class LaunchActivity extends Activity {

    /**
     * Set to the most recently created instance in onCreate; the update dialog in
     * mCheckVersionListener is built on this context.
     */
    static Context mContext;
    /**
     * Filled from the package's versionCode in onCreate and compared with the server's version
     * code to decide whether an update is offered.
     */
    protected int CURRENT_APP_VER;
    protected String CURRENT_APP_NAME;
    protected final String UPDATE_URL = "https://update.example/PDA_MOBILE/Bollard/Update.xml";
    myTimerTask _myTimerTask = new myTimerTask();
    ProgressBar mProgressBar;
    /**
     * Points at the downloaded APK once onPostExecute confirms the download succeeded.
     */
    File installFile;
    static final int PERMISSIONS_REQUEST_CODE = 1000;
    /**
     * Order matters: onRequestPermissionsResult checks these by index 0 through 9, so adding,
     * removing or reordering entries needs the same change there.
     */
    String[] PERMISSIONS = {android.Manifest.permission.BLUETOOTH_ADMIN, android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.RECEIVE_BOOT_COMPLETED, android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        mContext = this;
        mProgressBar = findViewById(R.id.mProgressBar);

        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the integer versionCode takes part in the update comparison; versionName is just
        // stored.
        CURRENT_APP_VER = pinfo.versionCode;
        CURRENT_APP_NAME = pinfo.versionName;

        // If any permission is missing, flow continues in onRequestPermissionsResult and the
        // update check is not run on that path; otherwise the check starts one second later,
        // leaving the launch layout visible meanwhile.
        if(!hasPermissions(PERMISSIONS)){
            requestPermissions(PERMISSIONS, PERMISSIONS_REQUEST_CODE);
        }else{
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    updateCheck();
                }
            }, 1000);
        }
    }

    /**
     * Stops at the first denied permission and returns false; an empty array returns true.
     */
    private boolean hasPermissions(String[] permissions) {
        int result;
        for (String perms : permissions) {
            result = checkSelfPermission(perms);
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // An empty result array, which the platform delivers when the request is
                // interrupted, leaves the activity where it is.
                if (grantResults.length > 0) {
                    // Re-checks each of the ten permissions by index instead of reading
                    // grantResults; when all are granted it goes straight to MainActivity without
                    // running the update check.
                    if(ActivityCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, PERMISSIONS[2]) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, PERMISSIONS[3]) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, PERMISSIONS[4]) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, PERMISSIONS[5]) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, PERMISSIONS[6]) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, PERMISSIONS[7]) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, PERMISSIONS[8]) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, PERMISSIONS[9]) != PackageManager.PERMISSION_GRANTED){
                        showDialogForPermission("앱을 사용하려면 모든 권한을 허용해야 합니다.");
                    }else {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: the positive button re-requests the
     * same permissions, looping back to onRequestPermissionsResult, and the negative button
     * finishes the activity.
     */
    private void showDialogForPermission(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("알림");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                requestPermissions(PERMISSIONS, PERMISSIONS_REQUEST_CODE);
            }
        });
        builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    private void updateCheck() {
        // The result arrives in mCheckVersionListener through complete or, on failure, onError.
        AppUpdater.VersionParseXML checkVersionXML = new AppUpdater.VersionParseXML();
        AppUpdater.getInstance().checkVersionAsync(UPDATE_URL, checkVersionXML, mCheckVersionListener);
    }

    AppUpdater.CheckVersionListener mCheckVersionListener = new AppUpdater.CheckVersionListener(){
        @Override
        public void complete(final AppUpdater.Version version, AppUpdater appUpdater){
            Log.d("BOLLARD", UPDATE_URL+" [Server ver] : "+version +" / [Local ver] : "+CURRENT_APP_VER);
            if (version != null) {
                // Only a strictly newer server code offers an update, e.g. local 5 and server 6
                // shows the dialog, while local 6 and server 6 hides the progress bar and opens
                // the menu.
                if(CURRENT_APP_VER < version.getVersionCode()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog has only a YES button, so accepting is the one path it
                            // offers into updateProcess.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle(R.string.com_Alert);
                            builder.setMessage(getString(R.string.com_update_Version)+version.getVersionCode()+getString(R.string.com_update_upd_to)+ getString(R.string.com_update_Notice));
                            builder.setIcon(R.mipmap.ic_launcher_round);
                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        String url = version.getDownloadUrl();
                                        // Keeps the text after the last slash, e.g. a URL ending
                                        // in "/Bollard.apk" with version 12 gives
                                        // "<date-time>_Ver12_Bollard.apk" as the local file name.
                                        String substr = url.substring(url.lastIndexOf("/") + 1);
                                        String fileName = CommonUtils.getDateTime() + "_Ver" + version.getVersionCode() + "_" + substr;

                                        // The full download URL is passed again; fileName only
                                        // names the local file in Downloads.
                                        updateProcess(version.getDownloadUrl(), fileName);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        gotoMenu();
                                    }
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                } else {
                    mProgressBar.setVisibility(ProgressBar.INVISIBLE);
                    gotoMenu();
                }
            }
        }

        @Override
        public void onError(Exception ex){
            ex.printStackTrace();
            gotoMenu();
        }
    };


    private void gotoMenu(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The AsyncTask shows a non-cancellable progress dialog in onPreExecute, streams the file in
     * doInBackground, updates the dialog text through onProgressUpdate and installs in
     * onPostExecute. Both doInBackground and onPostExecute build the path from DownloadFilename,
     * so the two must stay identical.
     */
    private void updateProcess(String strURL, String DownloadFilename) {
        new AsyncTask<Void, String, Boolean>(){
            ProgressDialog dlg = null;

            @Override
            protected void onProgressUpdate(String[] values) {
                dlg.setMessage(values[0]);
            }

            @Override
            protected void onPreExecute() {
                dlg = ProgressDialog.show(LaunchActivity.this, getResources().getString(R.string.com_update_title),
                        getResources().getString(R.string.com_update_download), true, false);
            }

            @Override
            protected void onPostExecute(Boolean isLoaded) {
                dlg.dismiss();
                try {
                    if (isLoaded) {
                        // Rebuilds the same Downloads path that doInBackground wrote to.
                        installFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + DownloadFilename);
                        if (installFile.exists()) {
                            try {
                                Log.e("BOLLARD", "check 1");
                                // The authority must match a FileProvider declared as the package
                                // name plus ".provider"; getUriForFile throws if the file is not
                                // under one of its configured paths, which the catch below turns
                                // into gotoMenu.
                                Uri apkUri = FileProvider.getUriForFile(LaunchActivity.this, getApplicationContext().getPackageName()+".provider", installFile);
                                Log.e("BOLLARD", "check 2");
                                Intent intentInstall = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                intentInstall.setData(apkUri);
                                intentInstall.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                                // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the
                                // content URI; without it the installer cannot open the APK.
                                intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                //ResolveInfo 리스트 얻기
                                if(getPackageManager().queryIntentActivities(intentInstall, 0) != null){
                                    startActivity(intentInstall);
                                }

                                // One second after the installer is started, an uninstall request
                                // is raised for this app's own package name.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                        startActivity(intent);
                                    }
                                }, 1000);

                            } catch(Exception e) {
                                e.printStackTrace();
                                gotoMenu();
                            }
                        } else {
                            gotoMenu();
                        }
                    } else {
                        // isLoaded is false only when doInBackground caught an exception, so the
                        // user sees a failure toast before the menu opens.
                        String Title = getResources().getString(R.string.com_fail);
                        Toast.makeText(LaunchActivity.this, Title, Toast.LENGTH_LONG).show();
                        gotoMenu();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    gotoMenu();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Stays false unless the whole copy loop and the stream closes finish without an
                // exception.
                boolean isReadable = false;
                try {
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + DownloadFilename;

                    // Removes any earlier file at this path, so the append-mode stream opened
                    // below starts from an empty file.
                    CommonUtils.FileDelete(path);
                    URL url = new URL(strURL);
                    URLConnection cn = url.openConnection();
                    cn.connect();
                    // The connection is used only for the content length that drives the
                    // percentage; the body is read from a second stream opened by url.openStream.
                    int lengthOfFile = cn.getContentLength();
                    InputStream stream = new BufferedInputStream(url.openStream());

                    OutputStream os = new FileOutputStream(path, true);    // <- 저장경로

                    byte data[] = new byte[1024];
                    int count;
                    long total = 0;

                    while ((count = stream.read(data)) > 0) {
                        total += count;
                        // For example, 512000 bytes read of 1024000 gives "50.00", published as
                        // "50.00% compleate".
                        String percentage = String.format("%.2f", (float)(total*100)/lengthOfFile);
                        publishProgress(percentage + "% compleate");
                        os.write(data, 0, count);
                    }
                    os.flush();
                    os.close();
                    stream.close();
                    isReadable = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return isReadable;
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the result code first and consults the request code only in the default
        // branch, where request code 0 opens the menu.
        switch (resultCode){
            case 444:
            case 100:
                break;
            case Activity.RESULT_OK:
                Toast.makeText(this, "onActivityResult -> RESULT_OK", Toast.LENGTH_SHORT).show();
                break;
            default:
                switch (requestCode){
                    case 0:
                        gotoMenu();
                        break;
                }
                break;
        }
    }

    /**
     * When run, it opens MainActivity, cancels the shared _myTimerTask instance so a timer stops
     * running it again, and finishes this activity.
     */
    public class myTimerTask extends TimerTask{
        @Override
        public void run() {
            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
            startActivity(intent);
            _myTimerTask.cancel();
            finish();
        }
    }

}
