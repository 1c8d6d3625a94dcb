/*
 * Runs the listening side of the embedded HTTP server: run binds a ServerSocket to the configured
 * host and port, announces it with a broadcast and a notification, then accepts connections
 * forever, handing each to a new ClientHandler thread. The loop ends only by an exception;
 * stopServer, called from another thread, closes the socket so the blocked accept throws. Either
 * failure path stops AndroidFileManagerService, cancels the shared timer in WfbAbstractActivity,
 * sets its stoppedByUser flag and broadcasts what kind of shutdown happened.
 */
package hp.aurelionsol.kindred.server;

import android.content.Context;
import android.content.Intent;

import hp.aurelionsol.kindred.services.AndroidFileManagerService;
import hp.aurelionsol.kindred.ui.dialog.ServiceNotifier;
import hp.aurelionsol.kindred.views.v2.WfbAbstractActivity;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerThread extends Thread
{
    private ServerSocket serverSocket = null;

    private Context context;
    private String host;
    private int port;

    public ServerThread(String host, int port, Context context)
    {
        this.host = host;
        this.port = port;
        this.context = context;
    }

    /**
     * Does nothing if run has not yet created the socket; closing it makes a blocked accept throw
     * a SocketException, handled by run's general catch.
     */
    public void stopServer()
    {
        if (this.serverSocket != null)
        {
            try
            {
                this.serverSocket.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    public void run()
    {
        BufferedInputStream bin = null;
        OutputStream out = null;

        try
        {
            InetAddress addr = InetAddress.getByName(this.host);

            // A backlog of 0 lets ServerSocket use its default queue length, and addr restricts
            // listening to the interface matching host.
            this.serverSocket = new ServerSocket(this.port, 0, addr);

            Intent intent = new Intent();
            intent.setAction("hp.aurelionsol.kindred.serverup");
            context.sendBroadcast(intent);

            ServiceNotifier.show(context);

            while (true)
            {
                Socket connSocket = this.serverSocket.accept();
                out = connSocket.getOutputStream();
                bin = new BufferedInputStream(connSocket.getInputStream(), 8192);

                ClientHandler handler = new ClientHandler(out, bin, connSocket, this.context, this.host);
                handler.start();
                // The handler owns these streams now; finally closes only ones not handed over.
                out = null;
                bin = null;
            }
        }
        catch (BindException be)
        {
            // BindException is a SocketException, so it must be caught before the general catch;
            // it is reported with the addrinuse action rather than serverdown.
            context.stopService(new Intent(context, AndroidFileManagerService.class));

            if (WfbAbstractActivity.serviceTimer != null)
            {
                WfbAbstractActivity.serviceTimer.cancel();
                WfbAbstractActivity.serviceTimerActive = false;
            }

            WfbAbstractActivity.stoppedByUser = true;

            Intent intent = new Intent();
            intent.setAction("hp.aurelionsol.kindred.addrinuse");
            context.sendBroadcast(intent);

            ServiceNotifier.cancel(context);
        }
        catch (Exception e)
        {
            // Also reached by a normal stop, since accept throws once stopServer closes the
            // socket, so that case broadcasts serverdown too.
            context.stopService(new Intent(context, AndroidFileManagerService.class));

            if (WfbAbstractActivity.serviceTimer != null)
            {
                WfbAbstractActivity.serviceTimer.cancel();
                WfbAbstractActivity.serviceTimerActive = false;
            }

            WfbAbstractActivity.stoppedByUser = true;

            Intent intent = new Intent();
            intent.setAction("hp.aurelionsol.kindred.serverdown");
            context.sendBroadcast(intent);

            ServiceNotifier.cancel(context);
        }
        finally
        {
            try
            {
                if (bin != null)
                    bin.close();
                if (out != null)
                    out.close();
                if (this.serverSocket != null)
                    this.serverSocket.close();
            }
            catch (Exception e)
            {
            }
        }
    }
}
