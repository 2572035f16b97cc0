/*
 * Enqueues one Retrofit call as soon as a subclass is constructed and hands the outcome to that
 * subclass's processResponse or processError. A 2xx response goes to processResponse and is then
 * stored as result; an error response passes its error body text to processError, and a network
 * failure or unreadable error body passes null. result holds null until a successful response
 * arrives.
 */
package com.quavarex.mobilefootballmanager.remote;

import android.util.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ServerRequest {

    private String TAG = "MFM# " + this.getClass().getSimpleName();

    public Object result;

    public <T> ServerRequest(Call<T> rcall) {
        // Clears result before enqueueing, so getResult reads null until success.
        setResult(null);
        Log.d(TAG, "server request = " + rcall.toString());

        rcall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Log.d(TAG, "Pobrano server request");
                responseHandler(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.d(TAG, "server request onFailure: " + t.getMessage());
                processError(null);
            }
        });
    }

    private <T> void responseHandler(Response<T> response) {

        if (response.body() != null) {
            Log.d(TAG, response.body().toString());
        }

        // processResponse runs before setResult, so inside it getResult still returns null.
        if (response.isSuccessful()) {
            processResponse(response.body());
            setResult(response.body());
        }
        else {
            try {
                // string() consumes the error body, so it can be read only once.
                String sErrorBody = response.errorBody().string();
                Log.d(TAG, "Błąd pobrania odpowiedzi: " + sErrorBody);
                processError(sErrorBody);
            } catch (IOException e) {
                Log.d(TAG, "Błąd komunikacyjny przy pobieraniu odpowiedzi: " + e.getMessage());
                processError(null);
            }
        }
    }

    public abstract void processResponse(Object response);

    public abstract void processError(String error);

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
