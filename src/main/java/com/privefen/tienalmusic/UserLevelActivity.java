package com.privefen.tienalmusic;

/**
 * This screen has no behaviour of its own beyond VelvanorActivity.
 */
public class UserLevelActivity extends VelvanorActivity
{
}
