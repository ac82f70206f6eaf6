package app.ping.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "PingBefore")
public final class PingBeforeData {
    /**
     * A value of 0 lets Room assign a fresh id on insert; the mask constructor supplies 0 when the
     * id is omitted.
     */
    @PrimaryKey(autoGenerate = true)
    public final int exploreId;
    /**
     * Only area is checked as non-null in the constructor; ip, rtt and packetLoss may be null.
     */
    @ColumnInfo(name = "area")
    public String area;
    @ColumnInfo(name = "rtt")
    public String rtt;
    @ColumnInfo(name = "ip")
    public String ip;
    @ColumnInfo(name = "packet_loss")
    public String packetLoss;

    public PingBeforeData(String area, String ip, String rtt, String packetLoss, int exploreId, int defaultMask, DefaultConstructorMarker marker) {
        // Bit 0x10 of the mask means exploreId was omitted and defaults to 0.
        this(area, ip, rtt, packetLoss, (defaultMask & 0x10) != 0 ? 0 : exploreId);
    }

    public final String getArea() {
        return this.area;
    }

    public final String getRtt() {
        return this.rtt;
    }

    public final int getExploreId() {
        return this.exploreId;
    }

    public PingBeforeData(String area, String ip, String rtt, String packetLoss, int exploreId) {
        Intrinsics.checkNotNullParameter(area, "area");
        this.area = area;
        this.ip = ip;
        this.rtt = rtt;
        this.packetLoss = packetLoss;
        this.exploreId = exploreId;
    }

    public final String getIp() {
        return this.ip;
    }

    public final String getPacketLoss() {
        return this.packetLoss;
    }

    /**
     * Prints rtt under the label "delayed" rather than its field or column name.
     */
    public String toString() {
        return "PingBeforeData(area=" + this.area + ", ip=" + this.ip + ", delayed=" + this.rtt + ", packetLoss=" + this.packetLoss + ", exploreId=" + this.exploreId + ")";
    }

    /**
     * Folds the fields in order with a multiplier of 31. Each nullable field counts as 0 when
     * null, and exploreId is added last.
     */
    public int hashCode() {
        return (((((((this.area.hashCode() * 31) + (this.ip == null ? 0 : this.ip.hashCode())) * 31) + (this.rtt == null ? 0 : this.rtt.hashCode())) * 31) + (this.packetLoss != null ? this.packetLoss.hashCode() : 0)) * 31) + this.exploreId;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PingBeforeData)) {
            return false;
        }
        PingBeforeData pingBeforeData = (PingBeforeData) other;
        return Intrinsics.areEqual(this.area, pingBeforeData.area) && Intrinsics.areEqual(this.ip, pingBeforeData.ip) && Intrinsics.areEqual(this.rtt, pingBeforeData.rtt) && Intrinsics.areEqual(this.packetLoss, pingBeforeData.packetLoss) && this.exploreId == pingBeforeData.exploreId;
    }
}
