/*
 * Contract for supplying a risk payload string and handling a generated pairing id.
 */
package app.auth;

public interface RiskPayloadProvider {
  void generatePairingIdAndNotifyDyson(String id);

  String getRiskPayload();
}
