package com.privefen.tienalmusic.data;

import java.io.Serializable;

/**
 * 通用 的 数量信息
 */
public class BaseNum implements Serializable {
}
