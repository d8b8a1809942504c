/*
 * Fetches an XML update description from a URL on a new background thread and turns it into a
 * Version with the VersionParseXML passed in on each call. It then hands either that Version or
 * the thrown exception to a CheckVersionListener on the main thread. complete also receives the
 * updater itself, which is the shared instance whenever callers go through getInstance.
 */
package com.braletor.bollard;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads the update server's XML, for example
 * {@code <update><versionCode>2</versionCode><downloadUrl>https://.../Bollard.apk</downloadUrl></update>},
 * off the main thread and reports the result on the main thread.
 */
public class AppUpdater {
    /**
     * Created eagerly when the class loads. The implicit constructor is public, so other instances
     * can still be made alongside this one.
     */
    private static final AppUpdater instance = new AppUpdater();

    public static AppUpdater getInstance() {
        return instance;
    }

    public interface CheckVersionListener {
        void complete(Version version, AppUpdater appUpdater);

        void onError(Exception ex);
    }

    public static class Version {
        private final int versionCode;
        private final String downloadUrl;

        Version(int versionCode, String downloadUrl) {
            this.versionCode = versionCode;
            this.downloadUrl = downloadUrl;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        @Override
        public String toString() {
            return versionCode + " (" + downloadUrl + ")";
        }
    }

    public static class VersionParseXML {
        public Version parse(InputStream in) throws XmlPullParserException, IOException {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the pull parser work out the encoding from the stream itself.
            parser.setInput(in, null);
            // If the XML has no versionCode tag the result keeps 0, and without a downloadUrl tag
            // the URL stays null.
            int versionCode = 0;
            String downloadUrl = null;
            // Tags are matched by name at any depth, so a repeated tag overwrites the earlier
            // value. nextText leaves the parser on that tag's END_TAG before next() advances.
            // Non-numeric versionCode text makes parseInt throw NumberFormatException.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("versionCode")) {
                        versionCode = Integer.parseInt(parser.nextText().trim());
                    } else if (parser.getName().equals("downloadUrl")) {
                        downloadUrl = parser.nextText().trim();
                    }
                }
            }
            return new Version(versionCode, downloadUrl);
        }
    }

    public void checkVersionAsync(final String url, final VersionParseXML versionParseXML, final CheckVersionListener listener) {
        // Built on the caller's thread but bound to the main looper, so both callbacks run on the
        // main thread whichever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Try-with-resources closes the stream before the callback is posted. Any
                // exception from opening, reading or parsing, NumberFormatException included, goes
                // to onError instead of killing the thread.
                try (InputStream in = new URL(url).openStream()) {
                    final Version version = versionParseXML.parse(in);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.complete(version, AppUpdater.this);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
