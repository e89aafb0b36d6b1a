// Stand-in for the process bridge's server filter: the caller's choice of which service app the
// client may bind to. The stand-in client only keeps it.
package com.ixtavio.process.bridge.filter;

public interface ServerFilter {
}
