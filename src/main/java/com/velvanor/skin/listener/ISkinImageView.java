package com.velvanor.skin.listener;

//皮肤包背景图片申请
public class ISkinImageView {
}
