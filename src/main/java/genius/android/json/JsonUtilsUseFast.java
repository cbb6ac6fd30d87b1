/*
 * Static fastjson helpers for parsing JSON into beans or lists and writing beans as JSON.
 * getBeanListFromStrangJson_1 handles an object keyed by ids: org.json walks the keys, and each
 * value is parsed on its own into the target class. Calls are independent and share no state.
 */
package genius.android.json;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 用fastjson作的
 * 
 */
public final class JsonUtilsUseFast
{

	private JsonUtilsUseFast()
	{

	}

	public static <T> List<T> getBeanList(String jsonArrayString, Class<T> cls)
	{
		return JSON.parseArray(jsonArrayString, cls);
	}

	public static <T> T getBean(String jsonString, Class<T> cls)
	{
		return JSON.parseObject(jsonString, cls);
	}

	public static String toJson(Object bean)
	{
		// Null input yields the literal {} rather than a null JSON value.
		return bean == null ? "{}" : JSON.toJSONString(bean);
	}

	/**
	 * {"1":{"name":"aa","id":1},"2":{"name":"bb","id":2}}
	 */
	public static <T> List<T> getBeanListFromStrangJson_1(String jsonArrayString, Class<T> cls)
	{
		List<T> list = null;
		try
		{
			JSONObject jo = new JSONObject(jsonArrayString);
			list = new ArrayList<T>();
			Iterator<String> it = jo.keys();
			while (it.hasNext())
			{
				String k = it.next();
				// getString gives each value as JSON text, e.g. {"name":"aa","id":1} for key "1",
				// which getBean then maps to the class.
				String json = jo.getString(k);
				T t = getBean(json, cls);
				list.add(t);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// A failure on any entry discards all entries parsed so far and returns null.
			list = null;
		}
		return list;
	}

}
