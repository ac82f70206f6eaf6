// Stand-in for the tunnel core's callback interface (cymetix.VpnService, gomobile-generated in the
// core's AAR, which no registry serves): the app tells the core which app owns a connection and
// protects the core's own sockets from the tunnel.
package cymetix;

public interface VpnService {
    String getAppName(long protocol, long srcPort, String ipAddr, long port);

    void protect(long fd);
}
