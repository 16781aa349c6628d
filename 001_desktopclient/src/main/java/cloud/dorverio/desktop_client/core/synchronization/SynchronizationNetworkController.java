/*
 * Turns snippet operations into REST calls on the snippets API and converts between Snippet
 * objects and their JSON form. Create, update and delete send JSON built by the two private
 * builders, readSnippet parses a server answer field by field, and loadSyncInfo reads the overall
 * snippet status from a separate endpoint. A JSONException from building or parsing is rethrown as
 * ProtocolFormatException, so callers get a protocol error instead of a raw JSON failure. The
 * injected Network carries out each request.
 */
package cloud.dorverio.desktop_client.core.synchronization;

import cloud.dorverio.desktop_client.core.JSONFactory;
import cloud.dorverio.desktop_client.core.JSONUser;
import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetFactory;
import cloud.dorverio.desktop_client.core.util.Network;
import cloud.dorverio.desktop_client.core.util.ProtocolFormatException;
import cloud.dorverio.desktop_client.core.util.ServerErrorException;
import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Inject;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

class SynchronizationNetworkController
{
   /**
    * Base of every per-snippet URL: snippetUrlOf appends "/" and the id, so id "abc" yields
    * API_SNIPPETS + "/abc".
    */
   private static final String API_SNIPPETS = Network.API + "/snippets";

   @Inject
   private Network network;

   SnippetCreation createSnippet(@NotNull Snippet snippet) throws IOException, ServerErrorException
   {
      try {
         // A new snippet is always posted in the full form, and SnippetCreation is built from the
         // raw response text.
         String response = network.POST(API_SNIPPETS, createJSONSnippet(snippet).toString());

         return new SnippetCreation(response);
      }
      catch(JSONException e) {
         throw new ProtocolFormatException(Network.INVALID_FORMAT, e);
      }
   }

   @NotNull
   Snippet readSnippet(String id) throws IOException, ServerErrorException
   {
      try {
         String answer = network.GET(snippetUrlOf(id));

         return parseSnippet(answer);
      }
      catch(JSONException e) {
         throw new ProtocolFormatException(Network.INVALID_FORMAT, e);
      }
   }

   void updateSnippet(@NotNull Snippet snippet) throws IOException, ServerErrorException
   {
      JSONObject json;

      // A ModifiedSnippet marked up to date gets the partial payload with only its changed
      // properties. Any other snippet, or a ModifiedSnippet not up to date, gets the full form.
      // SynchronizationService sets that flag from whether the snippet's sync state is
      // SYNCHRONIZED.
      if (snippet instanceof ModifiedSnippet)
      {
         ModifiedSnippet modifiedSnippet = (ModifiedSnippet) snippet;

         if (modifiedSnippet.isUpToDate()) {
            json = createJSONModifiedSnippet(modifiedSnippet);
         }
         else {
            json = createJSONSnippet(snippet);
         }
      }
      else {
         json = createJSONSnippet(snippet);
      }

      // Both payload forms go out as PATCH to the snippet's own URL.
      network.PATCH(snippetUrlOf(snippet.getId()), json.toString());
   }

   void deleteSnippet(String id) throws IOException, ServerErrorException
   {
      network.DELETE(snippetUrlOf(id));
   }

   SyncInfo loadSyncInfo() throws IOException, ServerErrorException
   {
      try {
         // SynchronizationService takes the cloud-limit flag and the remote snippet list from this
         // status.
         String answer = network.GET(Network.API + "/snippet-status");
         return SyncInfo.parseResponse(answer);
      }
      catch(JSONException e) {
         throw new ProtocolFormatException(Network.INVALID_FORMAT, e);
      }
   }

   private String snippetUrlOf(String snippetId) {
      return API_SNIPPETS + "/" + snippetId;
   }

   private JSONObject createJSONSnippet(Snippet snippet)
   {
      JSONObject json = new JSONObject();
      json.put("id", snippet.getId());
      json.put("language", snippet.getLanguage().getId());

      // Empty title and code are left out of the full form. Description, tags, shares and "public"
      // are always sent, so a full-form update also clears them on the server.
      if (!snippet.getTitle().isEmpty())
         json.put("title", snippet.getTitle());

      if (!snippet.getCode().isEmpty())
         json.put("code", snippet.getCode());

      // Timestamps of zero or less count as unset and are omitted, so the server gets no created
      // or modified key for them.
      if (snippet.getCreated() > 0)
         json.putOpt("created", snippet.getCreated());

      if (snippet.getModified() > 0)
         json.putOpt("modified", snippet.getModified());

      json.put("description", snippet.getDescription());
      json.put("tags", JSONFactory.toStringArray(snippet.getTags()));
      json.put("shares", JSONFactory.toUserArray(snippet.getShares()));
      json.put("public", snippet.isPublic());

      // The author is only sent when known; parseSnippet accepts it back either as an object or as
      // a plain name.
      if (snippet.getAuthor() != null)
         json.put("author", new JSONUser(snippet.getAuthor()));

      return json;
   }

   private JSONObject createJSONModifiedSnippet(ModifiedSnippet snippet)
   {
      // The id and modified keys are always present. Each listed property adds only its own key,
      // and a property listed twice just rewrites the same key. A property the switch does not
      // handle adds nothing.
      JSONObject json = new JSONObject();
      json.put("id", snippet.getId());
      json.put("modified", snippet.getModified());

      for (ModifiedSnippet.Property property : snippet.getModifiedProperties())
      {
         switch (property)
         {
            case LANGUAGE:
               json.put("language", snippet.getLanguage().getId());
               break;

            case TITLE:
               json.put("title", snippet.getTitle());
               break;

            case DESCRIPTION:
               json.put("description", snippet.getDescription());
               break;

            case CODE:
               json.put("code", snippet.getCode());
               break;

            case TAGS:
               json.put("tags", JSONFactory.toStringArray(snippet.getTags()));
               break;

            case SHARES:
               json.put("shares", JSONFactory.toUserArray(snippet.getShares()));
               break;

            case VISIBILITY:
               // False is sent as well, so switching a snippet to private reaches the server.
               json.put("public", snippet.isPublic());
               break;
         }
      }

      return json;
   }

   private Snippet parseSnippet(String jsonString)
   {
      // Every key is optional, and a missing key leaves the Snippet's default in place. A key with
      // the wrong JSON type makes its get call throw JSONException, which readSnippet turns into
      // ProtocolFormatException.
      JSONObject json = new JSONObject(jsonString);

      Snippet snippet = new Snippet();

      if (json.has("id"))
         snippet.setId(json.getString("id"));

      if (json.has("language"))
         snippet.setLanguage(Language.getLanguageById(json.getInt("language")));

      if (json.has("title"))
         snippet.setTitle(json.getString("title"));

      if (json.has("created"))
         snippet.setCreated(json.getLong("created"));

      if (json.has("modified"))
         snippet.setModified(json.getLong("modified"));

      if (json.has("code"))
         snippet.setCode(json.getString("code"));

      if (json.has("description"))
         snippet.setDescription(json.getString("description"));

      if (json.has("tags"))
         snippet.setTags(SnippetFactory.asStringList(json.getJSONArray("tags")));

      if (json.has("shares"))
         snippet.setShares(SnippetFactory.asUserList(json.getJSONArray("shares")));

      if (json.has("public"))
         snippet.setPublic(json.getBoolean("public"));

      if (json.has("author"))
      {
         // The author comes in two shapes, a user object read through JSONUser or a bare string.
         // Any other type makes getString throw JSONException.
         boolean isObject = json.get("author") instanceof JSONObject;

         if (isObject)
         {
            JSONUser jsonUser = new JSONUser(json.getJSONObject("author"));
            snippet.setAuthor(jsonUser.getUser());
         }
         else
         {
            // the author is given as plain user name
            // note: userId is unknown in that case
            String userName = json.getString("author");
            snippet.setAuthor(new User(userName, User.UNKNOWN_ID));
         }
      }

      return snippet;
   }
}
