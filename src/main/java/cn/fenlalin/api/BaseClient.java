package cn.fenlalin.api;

import android.os.AsyncTask;

import com.privefen.tienalmusic.http.VelvanorHttpOperationNew;
import com.privefen.tienalmusic.http.VelvanorOkHttpFactory;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.solbelio.model.JsonResponse;
import com.solbelio.model.PageResponse;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one Api to the api server and hands the parsed answer to the ApiCallback.
 * <p>
 * The address of the Api is relative to {@link #HOST}, the same server root as
 * VelvanorHttpOperationNew. GET (and ALL) send the parameters in the query string, POST and PUT
 * as a form body. The server answers with the JSON form of a com.solbelio.model response:
 * <pre>
 * {"code":"100","result":"success","type":"MembershipPointDto","data":{...},
 *  "page":1,"pages":3,"total":45,"size":20}
 * </pre>
 * page/pages/total/size are present only for a paged answer (read into a PageResponse, otherwise a
 * JsonResponse). An object in data is read into the cn.fenlalin DTO or entity whose simple class
 * name is its "@type" key, or else the response's "type"; its keys are the field names. A list
 * becomes an ArrayList, each object in it typed the same way (so one list may mix several DTOs).
 * Strings, numbers and booleans stay as they are; a failure carries its message string as data.
 * <p>
 * {@link #request()} runs in the background and calls back on the main thread; {@link
 * #request(boolean)} with false runs on the calling thread and returns the response. The callback
 * and the synchronous call get null when the server cannot be reached, answers with a status other
 * than 200 or sends something that is not JSON.
 */
public abstract class BaseClient<T extends Api> extends AsyncTask<Object, Integer, Object> {

	/**
	 * The address is appended with no separator added between them.
	 */
	public static final String HOST = VelvanorHttpOperationNew.HOST;

	/** Key of an object's own class name inside data. */
	public static final String TYPE_KEY = "@type";

	/** Packages searched, in order, for the class named by a type. */
	private static final String[] DTO_PACKAGES = {
			"cn.fenlalin.api.dto",
			"cn.fenlalin.velvanor.dto",
			"cn.fenlalin.velvanor.tb.dto",
			"cn.fenlalin.api.entity",
			"cn.fenlalin.velvanor.entity",
			"cn.fenlalin.velvanor.tb.entity",
			"com.talrero.model"
	};

	private T api;

	private ApiCallback callback;

	/**
	 * Without an Api, send returns null unless getApi is overridden.
	 */
	public BaseClient() {
		super();
	}

	public BaseClient(T api, ApiCallback callback) {
		super();
		this.api = api;
		this.callback = callback;
	}

	public T getApi() {
		return api;
	}

	/**
	 * Called once before the Api is sent; subclasses add their common parameters here.
	 */
	public void init() {
	}

	/**
	 * Sends in the background; the callback gets the result on the main thread.
	 */
	public Object request() {
		return request(true);
	}

	/**
	 * @param async true: send in the background and return null at once; false: send on the
	 *              calling thread and return the response (the callback is not called).
	 */
	public Object request(boolean async) {
		// init runs on the calling thread before the task starts, so the parameters it adds are in
		// place when send reads them.
		init();
		if (async) {
			// An AsyncTask runs only once, so a second request(true) on the same client throws
			// after init has run again.
			execute();
			return null;
		}
		// Blocks the calling thread until the answer or failure.
		return send();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return send();
	}

	@Override
	protected void onPostExecute(Object result) {
		// With no callback the result is dropped.
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}

	/**
	 * Sends the Api and parses the answer; null on any failure.
	 */
	protected Object send() {
		T api = getApi();
		if (api == null)
			return null;
		String url = HOST + api.getAddress();
		try {
			OkHttpClient okHttpClient = VelvanorOkHttpFactory.getOkHttpClient();
			Request.Builder builder = new Request.Builder();
			String method = api.getMethod();
			Map<String, Object> parameter = api.getParameter();
			// ALL has already become GET in BaseApi.getMethod, so it takes the query-string
			// branch.
			if (Api.POST.equals(method) || Api.PUT.equals(method)) {
				RequestBody body;
				if (parameter == null || parameter.isEmpty()) {
					// OkHttp rejects POST and PUT without a body, so an empty map still sends an
					// empty one.
					body = RequestBody.create(null, new byte[0]);
				} else {
					FormEncodingBuilder form = new FormEncodingBuilder();
					for (Map.Entry<String, Object> e : parameter.entrySet()) {
						form.add(e.getKey(), valueOf(e.getValue()));
					}
					body = form.build();
				}
				builder.url(url);
				if (Api.PUT.equals(method))
					builder.put(body);
				else
					builder.post(body);
			} else {
				StringBuilder sb = new StringBuilder(url);
				if (parameter != null) {
					// An address that already holds a query continues it: "list?x=1" plus page=2
					// gives "list?x=1&page=2".
					boolean first = url.indexOf('?') < 0;
					for (Map.Entry<String, Object> e : parameter.entrySet()) {
						sb.append(first ? '?' : '&');
						first = false;
						// URLEncoder turns a space into '+', so "a b" is sent as "a+b".
						sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
						sb.append('=');
						sb.append(URLEncoder.encode(valueOf(e.getValue()), "UTF-8"));
					}
				}
				builder.url(sb.toString());
			}
			Response response = okHttpClient.newCall(builder.build()).execute();
			// The logged url leaves out the query parameters.
			VelvanorLog.d("BaseClient---------url:" + url + "    code:" + response.code());
			if (response.code() != 200) {
				// Closing releases the connection; an error body is never read.
				response.body().close();
				return null;
			}
			// string() reads the whole body and closes it.
			String body = response.body().string();
			VelvanorLog.d("BaseClient---------originJson:" + body);
			return parse(body);
		} catch (Exception e) {
			// Network and parse exceptions end in the same null as a non-200 status.
			e.printStackTrace();
			return null;
		}
	}

	private static String valueOf(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * Reads the JSON answer into a JsonResponse, or a PageResponse when it carries paging.
	 */
	protected Object parse(String body) throws Exception {
		JSONObject root = new JSONObject(body);
		JsonResponse response;
		// Either key marks a paged answer; a missing total or size keeps PageResponse's own
		// default.
		if (root.has("pages") || root.has("page")) {
			PageResponse pageResponse = new PageResponse();
			pageResponse.page = root.optInt("page", pageResponse.page);
			pageResponse.pages = root.optInt("pages", pageResponse.pages);
			pageResponse.total = root.optInt("total", pageResponse.total);
			pageResponse.size = root.optInt("size", pageResponse.size);
			response = pageResponse;
		} else {
			response = new JsonResponse();
		}
		// Missing keys become empty strings, never null.
		response.code = root.optString("code", "");
		response.result = root.optString("result", "");
		response.type = root.optString("type", "");
		if (root.has("data") && !root.isNull("data")) {
			// type is the fallback class name for objects in data that carry no "@type".
			response.data = toObject(root.get("data"), response.type);
		}
		return response;
	}

	/**
	 * JSON value to a Java value; objects become the DTO named by their "@type" (or by type).
	 */
	protected Object toObject(Object json, String type) throws Exception {
		if (json == null || json == JSONObject.NULL)
			return null;
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// Every element inherits the same type, so a list of untyped objects all become
				// that one class.
				list.add(toObject(array.get(i), type));
			}
			return list;
		}
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			String name = object.optString(TYPE_KEY, type);
			Class<?> c = findClass(name);
			if (c != null)
				return fill(c, object);
			// No known class: an ordered map without "@type". Nested values get no inherited type,
			// so only their own "@type" can name a class for them.
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!TYPE_KEY.equals(key))
					map.put(key, toObject(object.get(key), null));
			}
			return map;
		}
		return json;
	}

	private static Class<?> findClass(String name) {
		// Only simple names are looked up; a dotted name is refused, which keeps lookups inside
		// DTO_PACKAGES.
		if (name == null || name.length() == 0 || name.indexOf('.') >= 0)
			return null;
		for (String p : DTO_PACKAGES) {
			try {
				// The first package holding the name wins, so the order of DTO_PACKAGES decides
				// between classes with the same name.
				return Class.forName(p + "." + name);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		return null;
	}

	/**
	 * Creates c and sets each field whose name is a key of the object; unknown keys are skipped.
	 */
	private Object fill(Class<?> c, JSONObject object) throws Exception {
		// Needs an accessible no-argument constructor; otherwise the exception ends the whole send
		// in null.
		Object instance = c.newInstance();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Keys without a matching instance field, "@type" included, are skipped.
			Field field = findField(c, key);
			if (field == null)
				continue;
			try {
				Object value = convert(object.get(key), field.getType(), field.getGenericType());
				// A null leaves a primitive at its default rather than failing the set.
				if (value == null && field.getType().isPrimitive())
					continue;
				field.setAccessible(true);
				field.set(instance, value);
			} catch (Exception e) {
				// One bad field is logged and left unset; the other fields are still filled.
				VelvanorLog.w("BaseClient---------field " + c.getSimpleName() + "." + key + ": " + e);
			}
		}
		return instance;
	}

	private static Field findField(Class<?> c, String name) {
		// Superclasses are searched too, and the nearest declaration wins.
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				if (!Modifier.isStatic(f.getModifiers()))
					return f;
			} catch (NoSuchFieldException e) {
				// super class
			}
		}
		return null;
	}

	private Object convert(Object json, Class<?> t, Type generic) throws Exception {
		if (json == null || json == JSONObject.NULL)
			return null;
		// Any JSON value fits a String field; a nested object is stored as its JSON text.
		if (t == String.class)
			return String.valueOf(json);
		// Declared Object fields are typed only by their own "@type", never by the declared type.
		if (t == Object.class)
			return toObject(json, null);
		if (List.class.isAssignableFrom(t)) {
			String elementType = null;
			if (generic instanceof ParameterizedType) {
				Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
				// List<ChantRecommendDto> gives "ChantRecommendDto"; a wildcard or nested generic
				// gives no element type.
				if (args.length == 1 && args[0] instanceof Class)
					elementType = ((Class<?>) args[0]).getSimpleName();
			}
			Object value = toObject(json, elementType);
			// A value that is not an array leaves a list field unset.
			return value instanceof List ? value : null;
		}
		if (t == Date.class)
			return toDate(json);
		if (t == Character.class || t == char.class) {
			String s = String.valueOf(json);
			return s.length() == 0 ? null : Character.valueOf(s.charAt(0));
		}
		if (t == Boolean.class || t == boolean.class) {
			if (json instanceof Boolean)
				return json;
			String s = String.valueOf(json);
			// Besides JSON booleans only "true" in any case and "1" are true: 1 is true, but 1.0
			// and "yes" are false.
			return Boolean.valueOf("true".equalsIgnoreCase(s) || "1".equals(s));
		}
		if (Number.class.isAssignableFrom(t) || t.isPrimitive()) {
			Number n;
			if (json instanceof Number) {
				n = (Number) json;
			} else {
				String s = String.valueOf(json).trim();
				if (s.length() == 0)
					return null;
				// Text is parsed as a double, so "12.7" becomes 12 in an int field; text that is
				// not a number throws and the field is skipped.
				n = Double.valueOf(s);
			}
			if (t == Integer.class || t == int.class)
				return Integer.valueOf(n.intValue());
			if (t == Long.class || t == long.class)
				return Long.valueOf(n.longValue());
			if (t == Double.class || t == double.class)
				return Double.valueOf(n.doubleValue());
			if (t == Float.class || t == float.class)
				return Float.valueOf(n.floatValue());
			if (t == Short.class || t == short.class)
				return Short.valueOf(n.shortValue());
			if (t == Byte.class || t == byte.class)
				return Byte.valueOf(n.byteValue());
			return n;
		}
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			// A nested "@type" overrides the declared field type; if that class does not fit the
			// field, the set fails and is logged.
			Class<?> c = object.has(TYPE_KEY) ? findClass(object.optString(TYPE_KEY)) : t;
			return fill(c != null ? c : t, object);
		}
		// Anything else, such as a string for an object field, leaves the field unset.
		return null;
	}

	/**
	 * A date is sent as milliseconds since 1970, or as "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd".
	 */
	private static Date toDate(Object json) {
		if (json instanceof Number)
			return new Date(((Number) json).longValue());
		String s = String.valueOf(json).trim();
		if (s.length() == 0)
			return null;
		try {
			return new Date(Long.parseLong(s));
		} catch (NumberFormatException e) {
			// a formatted date
		}
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
		for (String p : patterns) {
			try {
				// Parsed in the device's default time zone. The full pattern goes first because
				// the date-only one would also accept a timestamp and drop its time.
				return new SimpleDateFormat(p).parse(s);
			} catch (Exception e) {
				// next pattern
			}
		}
		return null;
	}
}
