/*
 * Serves one accepted HTTP connection on its own thread: run reads the request line and headers
 * from the buffered input. On the blank line that ends the headers, it either redirects to the
 * login page or passes the request to WebRequestHandler for GET and HEAD, or to UploadHandler for
 * POST. Method, URL, cookie, content length and browser are gathered as locals while reading and
 * are used only once the headers end. An exception thrown while reading or dispatching is turned
 * into an HTML message page. The input, output and socket given to the constructor are closed when
 * run ends, whatever the outcome.
 */
package hp.aurelionsol.kindred.server;

import android.content.Context;

import hp.aurelionsol.kindred.exceptions.LicenseException;
import hp.aurelionsol.kindred.exceptions.LicenseMessageException;
import hp.aurelionsol.kindred.web.cache.RawResourceCache;
import hp.aurelionsol.kindred.http.BrowserDetector;
import hp.aurelionsol.kindred.http.HttpWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ClientHandler extends Thread
{
    private OutputStream output;
    private BufferedInputStream input;
    private Socket socket;
    private Context context;
    private String host;

    /**
     * Takes over the connection's streams and socket: run closes all three in its finally block,
     * so the caller must not use them after start.
     */
    public ClientHandler(OutputStream output, BufferedInputStream input, Socket socket, Context context, String host)
    {
        this.output = output;
        this.input = input;
        this.socket = socket;
        this.context = context;
        this.host = host;
    }

    public void run()
    {
        try
        {
            // Defaults stay in place when a header is missing: no Cookie header leaves the cookie
            // empty, no Content-Length leaves zero, and no User-Agent leaves browser at 10 for the
            // handlers that receive it.
            String requestMethod = "", requestUrl = "", requestCookie = "";
            int requestContentLength = 0;
            int browser = 10;
            boolean firstLine = true;

            while (true)
            {
                // Reads one line per pass; the loop ends only through the break after the empty
                // line or through an exception.
                String line = HttpWriter.readLine(input, null).line;

                // an empty line ends the request headers
                if (line.length() == 0)
                {
                    // everything except the login page and its resources needs a valid session cookie
                    if ((!requestUrl.startsWith("/login") && !requestUrl.startsWith("/imgs") && !requestUrl.startsWith("/auth") && !requestUrl.startsWith("/favicon.ico")) && !HttpWriter.hasWififbCookie(requestCookie, context))
                    {
                        BufferedOutputStream bout = new BufferedOutputStream(output);
                        // An unauthenticated request gets a 303 See Other whose target is /login,
                        // with an empty HTML page as body.
                        HttpWriter.writeTextResponse(bout, "<html><head></head><body></body></html>", false,
                            "text/html", "303", "See Other", "/login", null, context, host, true, false);
                    }
                    // browser wants to upload a file or wants to access the webpage
                    else
                    {
                        if (requestMethod.length() > 0 && requestUrl.length() > 0)
                        {
                            // A POST without a positive Content-Length, or any other method, gets
                            // no response at all; the finally block just closes the connection.
                            if ((requestMethod.equals("GET") || requestMethod.equals("HEAD")) || (requestMethod.equals("POST") && requestContentLength > 0))
                            {
                                // HEAD reuses the GET handler with the flag set to true, while
                                // POST hands over the still-open input stream so UploadHandler can
                                // read the body that follows the headers, up to the parsed length.
                                if (requestMethod.equals("GET"))
                                    WebRequestHandler.handleRequest(new BufferedOutputStream(output), requestUrl, false, context, host, browser);
                                else if (requestMethod.equals("HEAD"))
                                    WebRequestHandler.handleRequest(new BufferedOutputStream(output), requestUrl, true, context, host, browser);
                                else if (requestMethod.equals("POST"))
                                    UploadHandler.handleRequest(input, new BufferedOutputStream(output), requestUrl, requestContentLength, null, context, host);
                            }
                        }
                    }
                    break;
                }

                if (firstLine)
                {
                    firstLine = false;
                    // For "GET /index.html HTTP/1.1" the first space is at 3, giving method "GET"
                    // and the rest "/index.html HTTP/1.1"; a line with no space gives -1, leaves
                    // the method empty and throws.
                    int requestMethodI = line.indexOf(" ");
                    if (requestMethodI > 0)
                        requestMethod = line.substring(0, requestMethodI);
                    if (requestMethod.length() == 0)
                        throw new Exception("Could not get http method!");
                    String urlAndProtocol = line.substring(requestMethodI + 1);

                    // The URL ends at the next space, so "/index.html HTTP/1.1" yields
                    // "/index.html"; a line like "GET /x" with no protocol leaves the URL empty
                    // and is rejected below.
                    int urlI = urlAndProtocol.indexOf(" ");
                    if (urlI > 0)
                        requestUrl = urlAndProtocol.substring(0, urlI);

                    if (requestUrl.length() == 0)
                        throw new Exception("Could not get request URL!");
                }
                else
                {
                    // Header names are matched regardless of case by lowercasing the whole line,
                    // so every value taken below also comes from the lowercased text, including
                    // the cookie later passed to hasWififbCookie.
                    String lowerLine = line.toLowerCase();
                    if (lowerLine.startsWith("content-length:"))
                    {
                        // For "content-length: 42" the space is at 15 and the value parsed is 42;
                        // without a space after the colon the length stays 0, and a non-numeric
                        // value throws NumberFormatException into the general catch.
                        int contentLengthI = lowerLine.indexOf(" ");
                        if (contentLengthI > 0)
                            requestContentLength = Integer.parseInt(lowerLine.substring(contentLengthI + 1));
                    }
                    else if (lowerLine.startsWith("cookie:"))
                    {
                        int cookieI = lowerLine.indexOf(" ");
                        if (cookieI > 0)
                            requestCookie = lowerLine.substring(cookieI + 1);
                    }
                    else if (lowerLine.startsWith("user-agent:"))
                    {
                        int userAgentI = lowerLine.indexOf(" ");
                        if (userAgentI > 0)
                        {
                            String userAgent = lowerLine.substring(userAgentI + 1);
                            // Repeated User-Agent, Cookie or Content-Length headers each overwrite
                            // the earlier value, so the last one wins.
                            browser = BrowserDetector.detectBrowser(userAgent);
                        }
                    }
                }
            }
        }
        catch (LicenseMessageException e)
        {
            // Error pages are built from the resource "M" by replacing its ##message## placeholder
            // and are sent with status 200; the nested try swallows any failure while writing, so
            // run still reaches finally.
            try
            {
                if (output != null)
                {
                    BufferedOutputStream bout = new BufferedOutputStream(output);
                    HttpWriter.writeTextResponse(bout, RawResourceCache.getResource("M", context).replace("##message##", "A problem has occurred while processing your request.<br /><br />Please make sure you have permissions to access the files you are trying to download.<br />Are you trying to download a system folder or file outside your SD card?<br /><br />Other reason may be insufficient space on your SD card to create the temporary zip file used to store the files you requested.<br />Please make sure you have the required available space on your SD card!"), false, "text/html", "200", "OK", null, null, context, host, true, false);
                }
            }
            catch (Exception e1)
            {
            }
        }
        catch (LicenseException le)
        {
            // Same page-building path as above, with a permission message.
            try
            {
                if (output != null)
                {
                    BufferedOutputStream bout = new BufferedOutputStream(output);
                    HttpWriter.writeTextResponse(bout, RawResourceCache.getResource("M", context).replace("##message##", "You do not have permissions to access this resource."), false, "text/html", "200", "OK", null, null, context, host, true, false);
                }
            }
            catch (Exception e1)
            {
            }
        }
        catch (Exception e)
        {
            // Catches everything else, including the two request-line parse failures thrown above
            // and a bad Content-Length.
            try
            {
                if (output != null)
                {
                    // send message
                    BufferedOutputStream bout = new BufferedOutputStream(output);
                    HttpWriter.writeTextResponse(bout, RawResourceCache.getResource("M", context).replace("##message##", "It looks like something went wrong with your request!<br />Please make sure you have available space on your SD card.<br />If the problem persists please feel free to contact us through the e-mail address at the top of this page so you can tell us about it.<br />This way we can fix it and quickly release a new version."), false, "text/html", "200", "OK", null, null, context, host, true, false);
                }
            }
            catch (Exception f)
            {

            }
        }
        finally
        {
            // Runs after a normal response, after no response, or after an error-page attempt,
            // closing input, then output, then socket.
            try
            {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
                if (socket != null)
                    socket.close();
            }
            catch (Exception e)
            {
            }
        }
    }
}
