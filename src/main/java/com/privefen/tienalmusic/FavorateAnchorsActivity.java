package com.privefen.tienalmusic;

public class FavorateAnchorsActivity extends VelvanorActivity {
}
