package app.ping.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "PingAfter")
public final class PingAfterData {
    @ColumnInfo(name = "area")
    public String area;

    @ColumnInfo(name = "ip")
    public String ip;

    /**
     * The field is named delay but maps to the rtt column, the same name insert and load use;
     * toString labels it "delayed".
     */
    @ColumnInfo(name = "rtt")
    public String delay;

    @ColumnInfo(name = "packet_loss")
    public String packetLoss;

    /**
     * Passing 0 asks for a new key: the insert statement in PingDaoImpl turns a bound 0 into NULL,
     * so SQLite picks the id.
     */
    @PrimaryKey(autoGenerate = true)
    public final int exploreId;

    public final String getArea() {
        return area;
    }

    public final String getIp() {
        return ip;
    }

    public final String getDelay() {
        return delay;
    }

    public final String getPacketLoss() {
        return packetLoss;
    }

    public final int getExploreId() {
        return exploreId;
    }

    // Default-argument constructor: bit 0x10 of mask leaves exploreId at 0.
    public PingAfterData(String area, String ip, String delay, String packetLoss, int exploreId, int mask, DefaultConstructorMarker marker) {
        // Only bit 0x10 is tested; every other argument passes through unchanged whatever else
        // mask holds.
        this(area, ip, delay, packetLoss, (mask & 0x10) != 0 ? 0 : exploreId);
    }

    public PingAfterData(String area, String ip, String delay, String packetLoss, int exploreId) {
        Intrinsics.checkNotNullParameter(area, "area");
        this.area = area;
        this.ip = ip;
        this.delay = delay;
        this.packetLoss = packetLoss;
        this.exploreId = exploreId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PingAfterData)) return false;

        PingAfterData that = (PingAfterData) o;

        if (!Intrinsics.areEqual(area, that.area)) return false;
        if (!Intrinsics.areEqual(ip, that.ip)) return false;
        if (!Intrinsics.areEqual(delay, that.delay)) return false;
        if (!Intrinsics.areEqual(packetLoss, that.packetLoss)) return false;
        return exploreId == that.exploreId;
    }

    @Override
    public int hashCode() {
        // area is hashed without a null check because the constructor rejects a null area.
        int result = area.hashCode();
        result = 31 * result + (ip != null ? ip.hashCode() : 0);
        result = 31 * result + (delay != null ? delay.hashCode() : 0);
        result = 31 * result + (packetLoss != null ? packetLoss.hashCode() : 0);
        result = 31 * result + exploreId;
        return result;
    }

    @Override
    public String toString() {
        return "PingAfterData(" +
                "area=" + area +
                ", ip=" + ip +
                ", delayed=" + delay +
                ", packetLoss=" + packetLoss +
                ", exploreId=" + exploreId +
                ")";
    }
}
