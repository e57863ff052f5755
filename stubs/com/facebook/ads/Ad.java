// Stand-in for Facebook's Audience Network SDK (not served by a public registry): an ad unit.
package com.facebook.ads;

public interface Ad {
}
