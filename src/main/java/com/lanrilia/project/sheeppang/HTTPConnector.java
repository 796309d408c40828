/*
 * Wraps blocking HTTP calls. send POSTs form parameters, or issues a GET when params is null, and
 * returns the cleaned response text. download saves a URL's bytes to a file. Both use
 * SyncHttpClient, so their callbacks run before the call returns and hand results back through the
 * static fields responseStr and isLoad.
 */
package com.lanrilia.project.sheeppang;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.FileOutputStream;

public class HTTPConnector {

    public static boolean isLoad = false;
    public static String responseStr;

    public static String send(String url, RequestParams params)
    {
        SyncHttpClient client = new SyncHttpClient();
        client.setTimeout(30);

        if(params!=null)
        {
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    responseStr = convertToString( new String(responseBody) );

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    responseStr = "";
                }
            });
        }
        else
        {
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    responseStr = convertToString( new String(responseBody) );
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    responseStr = "";
                }
            });
        }

        // If neither callback runs, whatever an earlier call left in responseStr is returned.
        return responseStr;
    }

    public static boolean download(String url, final String destPath)
    {
        // Reset first so a true from an earlier download cannot be returned when this one fails or
        // never calls back.
        isLoad = false;
        // The single pattern ".*" makes the binary handler accept a response of any content type.
        String[] allowedContentTypes = new String[] { ".*" };

        SyncHttpClient client = new SyncHttpClient();
        client.setTimeout(30);

        client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error)
            {
                isLoad = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] fileData)
            {
                try (FileOutputStream fos = new FileOutputStream(destPath)) {
                    fos.write(fileData);
                    // Set only after the whole body is written, so true means the file at destPath
                    // is complete.
                    isLoad = true;
                }catch (Exception e){
                    e.printStackTrace();
                    isLoad= false;
                }
            }
        });
        return isLoad;
    }

    // Substitutes each character with the one at the same position in the key table
    public static String encrypt_data(String str)
    {
        String base_key = "+:-._@%0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        String key = "Q1Wq2dE3w4R5fT.6e7g8Y9Uh0IrjO+Pkt:lASzDyxFGcuvH@bJiKLnZ%omX-CpVa_BNsM";

        StringBuilder sb = new StringBuilder();

        for(int i=0; i<str.length(); i++){
            char c = str.charAt(i);
            // A character missing from base_key gives index -1, and charAt(-1) throws
            // StringIndexOutOfBoundsException, so input must use only the table's characters.
            sb.append(key.charAt( base_key.indexOf(c) ));
        }
        return sb.toString();
    }

    public static String convertToString(String string)
    {
        String result_str = "";

        if(string == null){
            result_str = "";
        }
        else {
            int body_start_idx = string.indexOf("<body>");
            int body_end_idx   = string.indexOf("</body>");

            // For "<html><body> 1 </body></html>", adding 6 (the length of "<body>") skips the
            // tag, giving " 1 " and then "1". If either tag is missing, the whole string is only
            // trimmed.
            if (body_start_idx != -1 && body_end_idx != -1){
                result_str = string.substring(body_start_idx + 6, body_end_idx).trim();
            }
            else{
                result_str = string.trim();
            }
        }
        return result_str;
    }
}
