/*
 * Mutable pair of two strings with public fields.
 */
package net.dravivan.cloud.sdk.model;

public class KeyValuePair
{
	public String key;
	public String value;

	public KeyValuePair( String key, String value )
	{
		this.key = key;
		this.value = value;
	}
}
