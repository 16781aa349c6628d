/*
 * Resolves the application's directory layout once at class load from system properties and the
 * user's home, and offers file helpers on top of java.nio. The static block fixes ROOT, BIN_ROOT
 * and DATA_ROOT, then derives CONFIG_ROOT and SNIPPET_ROOT from DATA_ROOT, so reassigning
 * DATA_ROOT later does not move those two. writeFile uses UTF-8 and creates missing parent
 * directories, while the JSON readers return an empty object or array on any read or parse failure
 * instead of throwing.
 */
package cloud.dorverio.desktop_client.core.util;

import cloud.dorverio.desktop_client.core.CoreMessages;
import cloud.dorverio.desktop_client.core.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Persistence
{
   public static final Charset CHARSET_UTF8;
   public static final Path ROOT;
   public static Path DATA_ROOT;
   public static Path BIN_ROOT;

   public static final Path CONFIG_ROOT;
   public static final Path SNIPPET_ROOT;
   static
   {
      // Initialize paths
      String root = System.getProperty("codestore.root");
      // An empty root makes ROOT the working directory, since an empty path turns absolute against
      // it.
      if(root == null || root.isEmpty())
         root = "";

      ROOT = Paths.get(root).toAbsolutePath();

      String bin = System.getProperty("codestore.bin");
      // Without codestore.bin the binaries sit in bin under the root.
      if(bin == null || bin.isEmpty())
         BIN_ROOT = Paths.get(root, "bin").toAbsolutePath();
      else
         BIN_ROOT = Paths.get(bin).toAbsolutePath();

      String data = System.getProperty("codestore.data");
      if(data == null || data.isEmpty())
      {
         // Without codestore.data, a home of /home/u gives /home/u/CodeStore; with no home
         // property the data go to data under the root.
         String userHome = System.getProperty("user.home");
         if(userHome == null || userHome.isEmpty())
            DATA_ROOT = Paths.get(root, "data").toAbsolutePath();
         else
            DATA_ROOT = Paths.get(userHome, "CodeStore").toAbsolutePath();
      }
      else
         DATA_ROOT = Paths.get(data).toAbsolutePath();

      CHARSET_UTF8 = StandardCharsets.UTF_8;

      // Initialize persistence directories
      CONFIG_ROOT = DATA_ROOT.resolve("configuration");
      SNIPPET_ROOT = DATA_ROOT.resolve("snippets");
   }

   public void deleteFile(@NotNull Path dataFile) throws IOException
   {
      // A missing file is not an error here; a non-empty directory makes the call throw.
      Files.deleteIfExists(dataFile);
   }

   public void deleteFileSilently(@NotNull Path dataFile)
   {
      try
      {
         Files.deleteIfExists(dataFile);
      }
      catch(IOException e)
      {
         // Failures are only logged, so callers never see an exception.
         Logger.log("Unable to delete file " + dataFile);
         Logger.log(e);
      }
   }

   public void deleteDirectory(@NotNull Path dataDirectory) throws IOException
   {
      // A missing path or a regular file returns without deleting anything.
      if(!Files.exists(dataDirectory) || !Files.isDirectory(dataDirectory))
         return;

      // Reverse order visits children before their parents, so each directory is already empty
      // when its turn comes; File.delete reports failure only through its boolean result.
      Files.walk(dataDirectory)
            .sorted(Comparator.reverseOrder())
            .map(Path::toFile)
            .forEach(File::delete);
   }

   public void renameFile(@NotNull Path fileName, @NotNull Path newFileName) throws IOException
   {
      File oldFile = fileName.toFile();
      File newFile = newFileName.toFile();

      // renameTo signals failure by returning false, so it is turned into an IOException whose
      // localized message names both paths.
      if(!oldFile.renameTo(newFile))
      {
         String msg = CoreMessages.MESSAGES.getString("error.persistence.renameFile");
         throw new IOException(CoreMessages.format(msg, fileName, newFileName));
      }
   }

   public void copyFile(@NotNull Path fileName, @NotNull Path target) throws IOException
   {
      Logger.log("Copy file " + fileName + " to " + target);
      // An existing target is overwritten.
      Files.copy(fileName, target, StandardCopyOption.REPLACE_EXISTING);
   }

   public void writeFile(@NotNull Path dataFile, @NotNull String content) throws IOException
   {
      Path parent = dataFile.getParent();
      Files.createDirectories(parent);
      // CREATE with TRUNCATE_EXISTING replaces any earlier content.
      Files.writeString(dataFile, content, CHARSET_UTF8, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
   }

   @NotNull
   public String readFile(@NotNull Path dataFile) throws IOException
   {
      return Files.readString(dataFile, CHARSET_UTF8);
   }

   @NotNull
   public JSONObject readFileAsJson(@NotNull Path dataFile)
   {
      try
      {
         // A missing file, unreadable data or text that is not a JSON object all yield an empty
         // object.
         return new JSONObject(readFile(dataFile));
      }
      catch(IOException | JSONException e)
      {
         return new JSONObject();
      }
   }

   @NotNull
   public JSONArray readFileAsJsonArray(@NotNull Path dataFile)
   {
      try
      {
         return new JSONArray(readFile(dataFile));
      }
      catch(IOException | JSONException e)
      {
         return new JSONArray();
      }
   }
}
