// Stand-in for the tunnel core's state callbacks (cymetix.StatsListener, gomobile-generated in the
// core's AAR, which no registry serves).
package cymetix;

public interface StatsListener {
    void error(String message);

    void started();

    void stopped();
}
