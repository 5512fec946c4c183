// Stand-in for the Metaps reward SDK's offer (an ad service, not rebuilt).
package net.metaps.sdk;

public class Offer {
}
