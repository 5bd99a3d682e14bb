// Stand-in for the game server's API: only what the plug-in and the console call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final File file;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;
	
	public FileConfiguration(File file)
	{
		this.file = file;
		if(file.exists()) {
			try(Reader in = new FileReader(file)) {
				Map<String, Object> read = new Yaml().load(in);
				if(read != null) {
					values.putAll(read);
				}
			}
			catch(IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
	
	// The options are kept in the configuration itself.
	public FileConfiguration options()
	{
		return this;
	}
	
	// With true, save writes the defaults of the keys that have no value.
	public FileConfiguration copyDefaults(boolean copy)
	{
		copyDefaults = copy;
		return this;
	}
	
	public void addDefault(String key, Object value)
	{
		defaults.put(key, value);
	}
	
	private Object get(String key)
	{
		return values.containsKey(key) ? values.get(key) : defaults.get(key);
	}
	
	public List<?> getList(String key)
	{
		return (List<?>)get(key);
	}
	
	public int getInt(String key)
	{
		return ((Number)get(key)).intValue();
	}
	
	public void save()
	{
		Map<String, Object> all = new LinkedHashMap<>();
		if(copyDefaults) {
			all.putAll(defaults);
		}
		all.putAll(values);
		file.getParentFile().mkdirs();
		try(Writer out = new FileWriter(file)) {
			new Yaml().dump(all, out);
		}
		catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
