/*
 * Converts between JSON text and beans with a Gson that reads and writes only @Expose fields,
 * writes nulls, pretty-prints, and handles Date through the nested adapters using the static
 * patterns. Both patterns keep only year, month and day, so a Date that goes through toJson and
 * then getBean loses its time of day. Read failures are printed and turned into null, except in
 * listKeyMaps, which uses an unconfigured Gson. A and B are sample beans exercised by testThis.
 */
package genius.android.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 请用此类，别用JsonUtils。
 * 
 * 
 */
public class JsonUtilsUseGson
{
	// 设置json序列化反序列化时的变量
	// json中序列化时遇到 日期类型数据 时，用以下格式，注意: 仅对Json而言
	private static String dateFormatWhenToJson = "yyyy-MM-dd";
	// 从json反序列化时，日期字段用以下格式反序列化
	private static String dateFormatWhenFromJson = "yyyy-MM-dd";

	/**
	 * json取出bean
	 */
	public static <T> T getBean(String jsonString, Class<T> cls)
	{
		T t = null;
		try
		{
			Gson gson = getGson();
			t = gson.fromJson(jsonString, cls);
		} catch (Exception e)
		{
			// When Gson throws, the trace is printed and null is returned.
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * json数组取出bean list
	 */
	public static <T> List<T> getBeanList(String jsonString, Class<T> cls)
	{
		List<T> list = null;
		// Null or empty text returns null without parsing.
		if (TextUtils.isEmpty(jsonString))
		{
			return list;
		}
		Gson gson = getGson();

		String jsonTemp = jsonString;
		// Text not starting with '[' is wrapped, so a single object {"id":1} becomes [{"id":1}]
		// and yields a one-element list.
		if (!jsonString.startsWith("["))
		{
			jsonTemp = "[" + jsonString + "]";
		}

		try
		{
			JSONArray jsonArr = new JSONArray(jsonTemp);
			// An empty array leaves list null, so callers get null both for empty arrays and for
			// failures.
			if (jsonArr != null && jsonArr.length() > 0)
			{
				list = new ArrayList<T>();
				for (int i = 0; i < jsonArr.length(); i++)
				{
					// Each element is taken back as JSON text and parsed on its own with the
					// configured Gson.
					String obj = jsonArr.getString(i);
					T bean = gson.fromJson(obj, cls);
					list.add(bean);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static <T> String toJson(T t)
	{
		// A null argument gives the literal {} instead of Gson's null output.
		return t == null ? "{}" : getGson().toJson(t);
	}

	public static <T> String toJson(T t, Type type)
	{
		return t == null ? "{}" : getGson().toJson(t, type);
	}

	/**
	 * json 转换成 Map 集合
	 */
	public static List<Map<String, Object>> listKeyMaps(String jsonString)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try
		{
			// A plain Gson is used here, so the @Expose filter and the date adapters do not apply;
			// if parsing throws, the initial empty list is returned.
			Gson gson = new Gson();
			list = gson.fromJson(jsonString, new TypeToken<List<Map<String, Object>>>()
			{
			}.getType());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	private static Gson getGson()
	{
		// A new builder and Gson are created on every call; no instance is cached.
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Date.class, new DateDeserializer());
		builder.registerTypeAdapter(Date.class, new DateSerializer());
		// Without @Expose a field is neither written nor read, as notInJson in A shows.
		builder.excludeFieldsWithoutExposeAnnotation().serializeNulls().setPrettyPrinting();
		Gson gson = builder.create();
		return gson;
	}

	/**
	 * Round-trips an A through toJson and getBean and prints the JSON and the second B's name to
	 * standard output.
	 */
	public static void testThis()
	{
		A a = new A();
		String json = toJson(a);
		System.out.println("----\n" + json);

		a = getBean(json, A.class);
		System.out.println("----\n" + a.bs.get(1).name);
	}

	static class B
	{
		@Expose
		public String name = "B's name";
	}

	static class A
	{
		@Expose
		public String name = "A's name";
		@Expose
		public int age = 23;
		@Expose
		public double sal = 1234.45;
		@Expose
		public float flaot = 32.43f;
		@Expose
		public boolean bool = true;
		@Expose
		public Boolean boolB = false;
		@Expose
		public Date d = new Date();
		@Expose
		public B b = new B();
		public String notInJson = "I'm not in json!";
		@Expose
		public List<B> bs = new ArrayList<JsonUtilsUseGson.B>();
		@Expose
		public B[] bss;

		public A()
		{
			bs.add(new B());
			bs.add(new B());
			bss = new B[2];
			bss[0] = new B();
			bss[1] = new B();
		}
	}

	/**
	 * gson 将date转换成特定格式字符的类
	 * 
	 */
	static class DateDeserializer implements JsonDeserializer<Date>
	{
		@Override
		public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
		{
			Date date = null;

			// With an empty read pattern, the value is read as epoch milliseconds; otherwise the
			// text is parsed with the pattern.
			if (TextUtils.isEmpty(dateFormatWhenFromJson))
			{
				if (json != null && !TextUtils.isEmpty(json.getAsString()))
				{
					date = new Date(json.getAsLong());
				}
			} else
			{
				DateFormat df = new SimpleDateFormat(dateFormatWhenFromJson);
				try
				{
					date = df.parse(json.getAsString());
				} catch (ParseException e)
				{
					// A parse failure is printed and the field is set to null.
					e.printStackTrace();
				}
			}

			return date;
		}
	}

	static class DateSerializer implements JsonSerializer<Date>
	{
		@Override
		public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context)
		{
			JsonPrimitive primitive;
			// A null Date is written as an empty string; an empty write pattern writes epoch
			// milliseconds, otherwise formatted text.
			if (date == null)
			{
				primitive = new JsonPrimitive("");
			} else if (TextUtils.isEmpty(dateFormatWhenToJson))
			{
				primitive = new JsonPrimitive(date.getTime());
			} else
			{
				// A new SimpleDateFormat is built per call, using the default locale and time
				// zone.
				DateFormat df = new SimpleDateFormat(dateFormatWhenToJson);
				primitive = new JsonPrimitive(df.format(date));
			}
			return primitive;
		}
	}
}
