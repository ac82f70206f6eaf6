/*
 * Exposes a Go-side record of two long counters, a running flag and a start time through an
 * integer handle, and each getter and setter calls go.Seq by field name. Objects are either
 * wrapped from an existing handle or created by the no-arg constructor, and both paths register
 * with Seq.trackGoRef. equals, hashCode and toString read the live values.
 */
package cymetix;

import go.Seq;

import java.util.Arrays;

//流量统计数据
public final class TrafficStats implements Seq.Proxy {
    static { Cymetix.touch(); }

    private final int refnum;

    public TrafficStats(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Compares the four values read live through the getters, not the handle. If a value
     * changes between reads, two calls on the same pair can disagree.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof TrafficStats)) {
            return false;
        }
        TrafficStats that = (TrafficStats)o;
        long thisTx = this.getTx();
        long thatTx = that.getTx();
        if (thisTx != thatTx)
            return false;
        long thisRx = this.getRx();
        long thatRx = that.getRx();
        if (thisRx != thatRx)
            return false;
        boolean thisIsRunning = this.getIsRunning();
        boolean thatIsRunning = that.getIsRunning();
        if (thisIsRunning != thatIsRunning)
            return false;
        long thisStartTime = this.getStartTime();
        long thatStartTime = that.getStartTime();
        if (thisStartTime != thatStartTime)
            return false;
        return true;
    }

    @Override public int hashCode() {
        // Each long contributes (int)(v ^ v>>>32). With all four at zero and IsRunning false, the
        // hash goes 1, 31, 961, then 961*31+1237=31028, then 31028*31=961868.
        return java.util.Arrays.hashCode(new Object[] {getTx(), getRx(), getIsRunning(), getStartTime()});
    }

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * For all-zero values this gives TrafficStats{Tx:0,Rx:0,IsRunning:false,StartTime:0,},
     * including the trailing comma.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TrafficStats").append("{");
        b.append("Tx:").append(getTx()).append(",");
        b.append("Rx:").append(getRx()).append(",");
        b.append("IsRunning:").append(getIsRunning()).append(",");
        b.append("StartTime:").append(getStartTime()).append(",");
        return b.append("}").toString();
    }

    /**
     * Allocates a fresh Go value through __New, then registers this proxy for it.
     */
    public TrafficStats() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    public final long getTx() { return Seq.getLong(refnum, "Tx"); }
    public final void setTx(long v) { Seq.set(refnum, "Tx", v); }

    public final long getRx() { return Seq.getLong(refnum, "Rx"); }
    public final void setRx(long v) { Seq.set(refnum, "Rx", v); }

    public final boolean getIsRunning() { return Seq.getBool(refnum, "IsRunning"); }
    public final void setIsRunning(boolean v) { Seq.set(refnum, "IsRunning", v); }

    public final long getStartTime() { return Seq.getLong(refnum, "StartTime"); }
    public final void setStartTime(long v) { Seq.set(refnum, "StartTime", v); }

    /**
     * Static because the constructor needs the handle before it can assign the final refnum.
     */
    private static int __New() { return Seq.newGoRef(); }
}
