/*
 * Sends JSON requests to the server over one static HTTP/1.1 client with a cookie manager, so
 * cookies set by one response go along on later requests from every Network instance. Each verb
 * method builds its request from createRequest, which adds the timeout, Accept, version and
 * language headers, and then passes it to sendRequest. sendRequest logs the call, turns connection
 * failures and interruptions into IOException, returns an empty string for 204 and turns other
 * non-2xx answers into ServerErrorException through handleServerError. downloadFile sends on its
 * own with a streaming body, rejects non-2xx statuses and hands the stream to
 * DownloadPersistenceHandlerImpl.
 */
package cloud.dorverio.desktop_client.core.util;

import cloud.dorverio.desktop_client.CancellableDeferredResult;
import cloud.dorverio.desktop_client.FxApplication;
import cloud.dorverio.desktop_client.core.CoreMessages;
import cloud.dorverio.desktop_client.core.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

@SuppressWarnings("unused")
public class Network
{
   /**
    * The codestore.server system property overrides the fallback host; API appends /api to
    * whichever base is chosen.
    */
   public static final String SERVER_URL = System.getProperty("codestore.server", "https://app-server.example");
   public static final String INVALID_FORMAT = CoreMessages.MESSAGES.getString("error.net.invalidProtocolFormat");
   public static final String API = SERVER_URL + "/api";

   private static final String CONTENT_TYPE = "application/json; charset=utf8";
   /**
    * Seconds, applied per request in createRequest; it bounds the wait for the response, not only
    * the connect, and expiry surfaces as an IOException subclass.
    */
   private static final int CONNECTION_TIMEOUT = 5;
   /**
    * Turns the locale into a hyphenated language tag, e.g. de_DE becomes de-DE; computed once when
    * the class loads.
    */
   private static final String CLIENT_LANGUAGE = CoreMessages.getLocale().toString().replace('_', '-');
   /**
    * Static, so every instance shares the connection pool and the cookie store.
    */
   private static HttpClient client = createClient();

   private static HttpClient createClient()
   {
      // NORMAL follows redirects except from HTTPS to HTTP.
      return HttpClient.newBuilder()
         .version(HttpClient.Version.HTTP_1_1)
         .followRedirects(HttpClient.Redirect.NORMAL)
         .cookieHandler(new CookieManager())
         .build();
   }

   @NotNull
   public String GET(@NotNull String query) throws IOException, ServerErrorException
   {
      HttpRequest request = createRequest()
         .uri(URI.create(query))
         .GET()
         .build();

      return sendRequest(request);
   }

   @NotNull
   public String POST(@NotNull String query, @NotNull String body) throws IOException, ServerErrorException
   {
      HttpRequest request = createRequest()
         .uri(URI.create(query))
         .setHeader("Content-Type", CONTENT_TYPE)
         .POST(HttpRequest.BodyPublishers.ofString(body))
         .build();

      return sendRequest(request);
   }

   @NotNull
   public String PATCH(@NotNull String query, @NotNull String body) throws IOException, ServerErrorException
   {
      HttpRequest request = createRequest()
         .uri(URI.create(query))
         .setHeader("Content-Type", CONTENT_TYPE)
         .method("PATCH", HttpRequest.BodyPublishers.ofString(body))
         .build();

      return sendRequest(request);
   }

   @NotNull
   public String PUT(@NotNull String query, @NotNull String body) throws IOException, ServerErrorException
   {
      HttpRequest request = createRequest()
         .uri(URI.create(query))
         .setHeader("Content-Type", CONTENT_TYPE)
         .PUT(HttpRequest.BodyPublishers.ofString(body))
         .build();

      return sendRequest(request);
   }

   @NotNull
   public String DELETE(@NotNull String query) throws IOException, ServerErrorException
   {
      HttpRequest request = createRequest()
         .uri(URI.create(query))
         .DELETE()
         .build();

      return sendRequest(request);
   }

   public void downloadFile(@NotNull String url, @NotNull Path destination, @NotNull CancellableDeferredResult<Boolean> progressCallback) throws IOException
   {
      HttpRequest request = createRequest()
         .uri(URI.create(url))
         .GET()
         .build();

      HttpResponse<InputStream> response;
      try
      {
         // This bypasses sendRequest, so no request logging happens here; the status is checked below.
         response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
      }
      catch(InterruptedException e)
      {
         throw new IOException(e);
      }

      // An error answer is not the file: nothing is written and the download fails.
      if (response.statusCode() < 200 || response.statusCode() >= 300)
      {
         // Closing the unread body stream releases the connection before failing.
         response.body().close();
         throw new IOException("Server response code: " + response.statusCode());
      }

      // Stays 0 without a Content-Length header, which makes the handler report progress 0.0 for
      // the whole download.
      int size = 0;
      Optional<String> contentLength = response.headers().firstValue("Content-Length");
      if(contentLength.isPresent())
      {
         // A non-numeric value, or one beyond int range, throws NumberFormatException, which is
         // not an IOException.
         size = Integer.parseInt(contentLength.get());
      }

      DownloadPersistenceHandler persistenceHandler = new DownloadPersistenceHandlerImpl(destination);
      // The handler closes the stream and overwrites any existing file at destination.
      persistenceHandler.saveFile(response.body(), size, progressCallback);
   }



   /*****************************************************************************************
    *  H E L P E R     M E T H O D S
    *****************************************************************************************/

   @NotNull
   private String sendRequest(HttpRequest request) throws IOException, ServerErrorException
   {
      HttpResponse<String> response;
      try
      {
         Logger.log("Server request: " + request.method() + " " + request.uri());
         response = client.send(request, HttpResponse.BodyHandlers.ofString());
      }
      catch(ConnectException e)
      {
         String msg = CoreMessages.MESSAGES.getString("error.serverNotAvailable");
         // ConnectException is rethrown with the localized "server not available" text, keeping
         // the cause.
         throw new IOException(msg, e);
      }
      catch(InterruptedException e)
      {
         throw new IOException(e);
      }

      // A 204 returns an empty string before the status checks; other 2xx codes return the body as
      // is.
      int responseCode = response.statusCode();
      Logger.log("Server response code: " + responseCode);

      //request successful
      if(responseCode == 204)
         return "";

      //retrieve response data
      String responseData = response.body();

      //request failed
      if( responseCode < 200 ||responseCode >= 300)
      {
         // handleServerError throws on every path, so the return below is reached only for 2xx
         // codes.
         handleServerError(responseCode, responseData);
      }
      return responseData;
   }

   private HttpRequest.Builder createRequest()
   {
      // Every request carries these headers; the verb methods add Content-Type only when they send
      // a body.
      return HttpRequest.newBuilder()
         .timeout(Duration.ofSeconds(CONNECTION_TIMEOUT))
         .header("Accept", "application/json")
         .header(CustomHttpField.VERSION, String.valueOf(FxApplication.VERSION))
         .header(CustomHttpField.ACCEPT_LANGUAGE, CLIENT_LANGUAGE);
   }

   private void handleServerError(int responseCode, String response) throws ServerErrorException
   {
      try
      {
         Logger.log("Server error: " + responseCode + " : " + response);
         // Expects a JSON object with an integer "error" and a string "message"; a plain-text or
         // incomplete body throws JSONException and falls to the UNKNOWN case below.
         final ServerError serverError = new ServerError(response);
         // ServerErrorException is not a JSONException, so this throw passes the catch. E.g.
         // status 401 with body {"error":403,"message":"m"} yields an exception with response code
         // 401, server code 403 and message "m".
         throw new ServerErrorException(responseCode, serverError.getErrorCode(), serverError.getDescription());
      }
      catch(JSONException e)
      {
         throw new ServerErrorException(responseCode, ServerError.ErrorCode.UNKNOWN, CoreMessages.MESSAGES.getString("error.unknown"));
      }
   }
}
