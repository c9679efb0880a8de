/*
 * Sends JSON payloads to a backend over HTTP and logs a Firebase Analytics "login" event. The base
 * URL comes from the system property "vault.backend.url", or a default when it is unset, with
 * "apis/analytics/" or "apis/users/" appended. On API levels above 21 the static methods enqueue
 * an OkHttp call and return at once, and its callbacks only log the outcome. At 21 and below they
 * open and configure an HttpURLConnection on the calling thread instead. The instance methods rely
 * on the Context given to the constructor; the static ones need no instance.
 */
package app.remote.sync;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import com.google.gson.JsonObject;
import f.h.f.r;
import app.backup.VaultUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Implements SyncTarget, which declares no members, so nothing here overrides an interface method.
 */
public class RemoteSyncer implements SyncTarget {
    /**
     * Set only by the constructor; logLoginEvent needs it non-null to obtain the FirebaseAnalytics
     * instance.
     */
    public  Context context;
    /**
     * Null until logLoginEvent first runs, and reassigned from FirebaseAnalytics.getInstance on
     * every call.
     */
    public FirebaseAnalytics firebaseAnalytics;

    public RemoteSyncer(Context context){

        this.context=context;
    }

    /**
     * Logs one "login" event whose bundle holds five strings: the current time, this object's
     * runtime class name, and the three arguments as content_type, content and message. Failures
     * while building or logging the bundle are caught and logged, so the caller never learns
     * whether the event was recorded.
     */
    public  void logLoginEvent(String label, String name, String data)
    {
        // Fetched outside the try, so an exception from getInstance reaches the caller instead of
        // being logged.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        try{
            Bundle bundle = new Bundle();
            // Date.toLocaleString formats with the default locale, so the start_date text differs
            // between devices.
            bundle.putString("start_date",new Date().toLocaleString());
            bundle.putString("ClassName",getClass().getName());
            bundle.putString("content_type",label);
            bundle.putString("content",name);
            bundle.putString("message",data);
            firebaseAnalytics.logEvent("login", bundle);
        }
        catch (Exception ex){
            Log.e("",ex.getMessage(),ex);
        }

    }
    /**
     * Sends an analytics event for the signed-in Firebase user. When no user is signed in it
     * returns without sending anything, since the user's email is part of the payload.
     */
    public static void sendAnalytics(String item,String itemName,String message)
    {

        if(   FirebaseAuth.getInstance()!=null && FirebaseAuth.getInstance().getCurrentUser()!=null  )
        {
            // The argument order differs from this method's own: message goes third and itemName
            // fills both of the last two slots.
            JsonObject objIncoming= VaultUtils.eventParams(FirebaseAuth.getInstance().getCurrentUser().getEmail(),item,message,itemName,itemName);
            // API 22 and above take the asynchronous OkHttp path; API 21 and below take the
            // HttpURLConnection path.
            if (Build.VERSION.SDK_INT > 21) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objIncoming.toString());
                Request request = new Request.Builder().url(System.getProperty("vault.backend.url", "https://backend.example/") + "apis/analytics/").post(body).build();
                OkHttpClient client = new OkHttpClient();
                // enqueue runs the request on OkHttp's dispatcher threads, so the method returns
                // before any response and the callbacks run off the calling thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("",e.getMessage(),e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            ResponseBody responseBody = response.body();
                            // A non-2xx status is logged, but the body is still read and logged
                            // below.
                            if (!response.isSuccessful()) {
                                Log.i("","Failure to save");
                            }
                            // string() reads the whole body and closes it; a null body throws here
                            // and lands in the catch.
                            Log.i("data", responseBody.string());
                        }
                        catch(Exception ex){
                            Log.i("",ex.getMessage(),ex);
                        }
                    }
                });
            }
            else {
                HttpURLConnection conn = null;

                try {
                    URL url = new URL(System.getProperty("vault.backend.url", "https://backend.example/") + "apis/analytics/");

                    // This branch runs on the calling thread, and the empty catch swallows any
                    // exception from opening or configuring the connection.
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setRequestMethod("POST");

                    conn.getOutputStream();
                    // The throw always ends the try here, so control passes to the empty catch and
                    // then to the finally.
                    throw new UnsupportedOperationException(objIncoming.getClass().getSimpleName());
                } catch (Exception e) {

                } finally {
                    // conn stays null if URL parsing or openConnection failed, so disconnect runs
                    // only when a connection object exists.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    }
    public void sendToServer(JsonObject objIncoming,boolean isUserConsent) {

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objIncoming.toString());
        Request request = new Request.Builder().url(isUserConsent ? System.getProperty("vault.backend.url", "https://backend.example/") + "apis/users/" : System.getProperty("vault.backend.url", "https://backend.example/") + "apis/analytics/").post(body).build();
        // A new client is built for each call, so no connection pool is shared between calls.
        OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("",e.getMessage(),e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    if (!response.isSuccessful()) {
                        Log.i("","Failure to save");
                    }
                    Log.i("data",  responseBody.string());
                }
                catch(Exception ex){
                    Log.i("",ex.getMessage(),ex);
                }
            }
        });

    }
    /**
     * Sends objIncoming's toString() text to "apis/users/". On API levels above 21 this is an
     * asynchronous PUT whose result is only logged. At 21 and below the method configures a POST
     * connection and calls objIncoming.a() on the calling thread.
     */
    public static void syncUserDetails(r objIncoming)
    {

        if (Build.VERSION.SDK_INT > 21) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objIncoming.toString());
            // PUT here, while sendToServer POSTs to the same path.
            Request request = new Request.Builder().url(System.getProperty("vault.backend.url", "https://backend.example/") + "apis/users/").put(body).build();
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("",e.getMessage(),e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        ResponseBody responseBody = response.body();
                        if (!response.isSuccessful()) {
                            Log.i("","Failure to save");
                        }
                        Log.i("data", responseBody.string());
                    }
                    catch(Exception ex){
                        Log.i("",ex.getMessage(),ex);
                    }
                }
            });
        }
        else {
            HttpURLConnection conn = null;

            try {
                URL url = new URL(System.getProperty("vault.backend.url", "https://backend.example/") + "apis/users/");

                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestMethod("POST");

                conn.getOutputStream();
                objIncoming.a();
            } catch (Exception e) {
                // Any Exception from opening, configuring or objIncoming.a() disconnects and
                // returns quietly.
                if (conn != null) {
                    conn.disconnect();
                }
                return;
            } catch (Throwable e) {
                // Only throwables that are not Exceptions, such as Errors, reach here; they are
                // rethrown after disconnecting.
                if (conn != null) {
                    conn.disconnect();
                }
                throw e;
            }
            // this path never completes normally
            throw new NullPointerException();
        }

    }

}
