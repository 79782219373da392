// Stand-in for Matisse's ImageEngine (not served): the image loader the picker would use.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
