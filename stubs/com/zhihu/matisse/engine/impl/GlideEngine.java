// Stand-in for Matisse's GlideEngine (not served): the Glide-backed image loader; the system picker
// used by this stand-in loads its own thumbnails.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
