/*
 * Header names for outgoing requests: a prefixed client-version header and the standard
 * Accept-Language.
 */
package cloud.dorverio.desktop_client.core.util;

public interface CustomHttpField
{
   String HTTP_HEADER_PREFIX = "X-CODESTORE-";
   String VERSION = HTTP_HEADER_PREFIX + "VERSION";
   String ACCEPT_LANGUAGE = "Accept-Language";
}
