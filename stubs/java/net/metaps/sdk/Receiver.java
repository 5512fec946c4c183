// Stand-in for the Metaps reward SDK's callback (an ad service, not rebuilt).
package net.metaps.sdk;

public interface Receiver {

    boolean retrieve(int pointNum, Offer offer);

    boolean finalizeOnError(Offer offer);
}
