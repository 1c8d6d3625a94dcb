/*
 * Finds the device's IP address, first from the Wi-Fi connection info and otherwise by scanning
 * the network interfaces. It also turns a stored RSSI into a signal level.
 */
package hp.aurelionsol.kindred.netinfo;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Enumeration;

public class IpAddressResolver {

	private static int rssi;
	
	public static int getSignalLevel(){
		// calculateSignalLevel with 4 levels returns 0 to 3, so this method returns 1 to 4. rssi
		// stays 0 until setRssi is called.
		return WifiManager.calculateSignalLevel(rssi,4)+1;
	}

	public static String getIpAddress(Context context) throws SocketException {
		String hostAddress = null;
	    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		final WifiInfo wifiInfo = wm.getConnectionInfo();
		final int ipInteger = wifiInfo.getIpAddress();
		// The Wi-Fi integer holds the address bytes in little-endian order, hence the reversal.
		// BigInteger keeps only the bytes it needs, so an address of 0 becomes one byte.
		// getByAddress then throws, and the interface scan is used instead.
		final byte[] ip = BigInteger.valueOf(ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN) ? Integer.reverseBytes(ipInteger) : ipInteger).toByteArray();
		try{
			final InetAddress addr = InetAddress.getByAddress(ip);
			if ((addr instanceof Inet4Address))
				hostAddress = addr.getHostAddress();
		} catch (UnknownHostException e) {
		}
		if (hostAddress == null) {
			hostAddress = findNetworkInterfaceAddress();
		}
		return hostAddress;
	}
	
	private static String findNetworkInterfaceAddress() throws SocketException {
		String ipv6Address = "";
		String ipv4Address = "";
		Enumeration<NetworkInterface> interfaces = null;
		interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			NetworkInterface nif = interfaces.nextElement();
			Enumeration<InetAddress> iaEnum = nif.getInetAddresses();
			while (iaEnum.hasMoreElements()) {
				InetAddress ifa = iaEnum.nextElement();
				// Skips loopback addresses and any address whose text contains "dummy". The last
				// match in each family wins. IPv4 is preferred, and an empty string is returned
				// when nothing is found.
				if (!ifa.isLoopbackAddress() && !ifa.getHostAddress().toLowerCase().contains("dummy")) {
					if (ifa instanceof Inet4Address) {
						ipv4Address = ifa.getHostAddress();
					} else if (ifa instanceof Inet6Address) {
						ipv6Address = ifa.getHostAddress();
					}
				}
			}
		}
		if (ipv4Address.length() > 0) {
			return ipv4Address;
		} else {
			return ipv6Address;
		}
	}
	
	public static void setRssi(int rssi){
		IpAddressResolver.rssi = rssi;
	}
}
