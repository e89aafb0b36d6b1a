// Stand-in for the ad service's request (a position to fill); the stand-in client only counts it.
package com.ixtavio.mobad.core;

public class AdRequest {
}
