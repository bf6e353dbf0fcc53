/*
 * Loads Redis client settings from the XML properties resource "redis.client.properties" on the
 * system class path and serves them through typed getters with caller defaults. getInstance lazily
 * builds one shared instance, and each getter treats a missing or empty value as absent before
 * parsing.
 */
package com.calvatro.basics.common.redis;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configuration extends Properties{
	private static final long serialVersionUID = 50440463580273222L;
	private static Configuration instance= null;
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static Configuration getInstance()
	{
		if (instance==null)
		{
			instance=new Configuration();
		}
		return instance;
	}
	/**
	 * Calls the one-argument Properties lookup, not itself, so an empty value such as "port=" also
	 * yields defaultValue.
	 */
	@Override
	public String getProperty(String name,String defaultValue)
	{
		String v=this.getProperty(name);
		if (v==null||v.isEmpty())
		{
			return defaultValue;
		}
		else
		{
			return v;
		}
	}
	public String getString(String name,String defaultValue)
    {
		
        return this.getProperty(name, defaultValue);
    }
    public int getInt(String name,int defaultValue)
    {
    	String v=this.getProperty(name);
		if (v==null||v.isEmpty())
		{
			return defaultValue;
		}
		else
		{
			// Parsing is strict: a value like "12a" or " 5" throws NumberFormatException instead
			// of returning the default.
			return Integer.parseInt(v);
		}
    }
    public long getLong(String name,long defaultValue)
    {
    	String v=this.getProperty(name);
		if (v==null||v.isEmpty())
		{
			return defaultValue;
		}
		else
		{
			return Long.parseLong(v);
		}
    }

    public float getFloat(String name,float defaultValue)
    {
    	String v=this.getProperty(name);
		if (v==null||v.isEmpty())
		{
			return defaultValue;
		}
		else
		{
			return Float.parseFloat(v);
		}
    }

    public double getDouble(String name,double defaultValue)
    {
    	String v=this.getProperty(name);
		if (v==null||v.isEmpty())
		{
			return defaultValue;
		}
		else
		{
			return Double.parseDouble(v);
		}
    }

    public byte getByte(String name,byte defaultValue)
    {
    	String v=this.getProperty(name);
		if (v==null||v.isEmpty())
		{
			return defaultValue;
		}
		else
		{
			return Byte.parseByte(v);
		}
    }
    
	public Configuration()
	{
		InputStream in= ClassLoader.getSystemClassLoader().getResourceAsStream("redis.client.properties");
		try 
		{
			// Expects the Properties XML format, not key=value text; a read error is only logged,
			// leaving the instance empty so every getter returns its default.
			this.loadFromXML(in);
			in.close();
		} 
		catch (IOException e) 
		{
			OdyExceptionFactory.log(e);
		}
	}	
}
