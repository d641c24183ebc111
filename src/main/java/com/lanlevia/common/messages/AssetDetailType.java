package com.lanlevia.common.messages;

/**
 * One detail line of an asset as sent by the server. Nothing in the app reads its content.
 */
public class AssetDetailType
{
}
