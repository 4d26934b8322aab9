/*
 * Runs one HTTPS POST on its own thread for the owner object and reports the outcome back to it.
 * It first calls the owner's a() and access$4500, then stores the url on the owner and opens the
 * connection from that stored copy. It sends the owner's k_2 map as a form body and stores the
 * decoded response text in j_2. It then calls a(true); a non-200 status or any exception sets j_2
 * to null and calls a(false) instead.
 */
package com.baidu.location.h;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts the owner's parameters as a form to the given https url
 * and hands the (optionally gzipped) response back to the owner.
 */
class h extends Thread {
   /**
    * Shared with the caller: this thread writes h_2 and j_2 on it and reports through its
    * a(boolean).
    */
   final e owner;

   final String url;

   h(e owner, String url) {
      this.owner = owner;
      this.url = url;
   }

   @Override
   public void run() {
      this.owner.a();
      e.access$4500(this.owner);
      this.owner.h_2 = this.url;
      HttpsURLConnection connection = null;

      try {
         StringBuffer params = new StringBuffer();
         URL requestUrl = new URL(this.owner.h_2);
         connection = (HttpsURLConnection)requestUrl.openConnection();
         // Redirects are not followed, so a 3xx reply reaches the non-200 branch and counts as a
         // failure.
         connection.setInstanceFollowRedirects(false);
         connection.setDoOutput(true);
         connection.setDoInput(true);
         connection.setConnectTimeout(a.b);
         connection.setReadTimeout(a.c);
         connection.setRequestMethod("POST");
         connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
         connection.setRequestProperty("Accept-Encoding", "gzip");
         connection.connect();

         // Each entry becomes key=value& from the value's string form, e.g. {id=7, t=x} gives
         // "id=7&t=x&" before the trim below.
         for(Map.Entry<String, Object> entry : this.owner.k_2.entrySet()) {
            params.append(entry.getKey());
            params.append("=");
            params.append(entry.getValue());
            params.append("&");
         }

         // Drops the trailing '&'; an empty map sends an empty body.
         if(params.length() > 0) {
            params.deleteCharAt(params.length() - 1);
         }

         String body = params.toString();
         connection.getOutputStream().write(body.getBytes());
         connection.getOutputStream().flush();
         connection.getOutputStream().close();
         // Only status 200 is success; any other code, including other 2xx codes, clears j_2.
         if(connection.getResponseCode() == 200) {
            InputStream inputStream = connection.getInputStream();
            String contentEncoding = connection.getContentEncoding();
            // The stream is unzipped only when the server declares gzip, even though gzip was
            // requested.
            if(contentEncoding != null && contentEncoding.contains("gzip")) {
               inputStream = new GZIPInputStream(new BufferedInputStream(inputStream));
            }

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            while(true) {
               int read = inputStream.read(buffer);
               if(read == -1) {
                  break;
               }

               output.write(buffer, 0, read);
            }

            inputStream.close();
            output.close();
            // The bytes are decoded only after the whole body is read, so a multi-byte UTF-8
            // character split across two 1024-byte reads still decodes correctly.
            this.owner.j_2 = new String(output.toByteArray(), "utf-8");
            this.owner.a(true);
         } else {
            this.owner.j_2 = null;
            this.owner.a(false);
         }
      } catch (Exception ex) {
         // Any exception takes the same failure path as a non-200 reply, including a malformed
         // url, a timeout or a bad gzip stream.
         ex.printStackTrace();
         Log.i(a.a, "https NetworkCommunicationException!");
         this.owner.j_2 = null;
         this.owner.a(false);
      } finally {
         // Runs on success, failure and exception alike.
         if(connection != null) {
            connection.disconnect();
         }

      }

   }
}
