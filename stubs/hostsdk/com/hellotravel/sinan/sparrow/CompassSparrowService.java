// Stand-in for the "compass" sparrow service of an analytics SDK that no registry serves: registered by name in
// the platform service table, it offers nothing to call.
package com.hellotravel.sinan.sparrow;

public class CompassSparrowService {
}
