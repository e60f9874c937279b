/*
 * Converts between Java objects, JSON text and Jackson tree nodes. Serialization and
 * toObject(JsonNode) use a shared mapper set to accept objects with no properties, while toJson
 * and toObject(String) build a fresh mapper on each call. Parse errors from toJson reach the
 * caller, but both toObject methods print read failures and return null.
 */
package com.ralbenex.json;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.type.TypeFactory;

public class JsonUtil {
  
  private static final ObjectMapper mapper = new ObjectMapper();
  
  
  static {
    // Objects with no serializable properties are written as {} instead of raising an exception.
    mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
  }

  public static String toString(Object object) throws JsonGenerationException, JsonMappingException, IOException {
    return mapper.writeValueAsString(object);
  }

  public static JsonNode toJson(String jsonString) throws JsonParseException, IOException {
    ObjectMapper mapper = new ObjectMapper();
    JsonParser jp = mapper.getJsonFactory().createJsonParser(jsonString);
    return mapper.readTree(jp);
  }

  public static <T> T toObject(String jsonString, Class<T> type) {
    ObjectMapper mapper = new ObjectMapper();
    T object = null;
    try {
      // Callers must handle null, because any read failure is printed and swallowed.
      object = mapper.readValue(jsonString, TypeFactory.defaultInstance().constructType(type));
    } catch (JsonParseException e) {
      e.printStackTrace();
    } catch (JsonMappingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return object;
  }

  public static <T> T toObject(JsonNode json, Class<T> type) throws JsonGenerationException, JsonMappingException, IOException {
    // The node is written to text and then read back into the target type; write errors are
    // thrown, but read errors give null.
    String jsonString = mapper.writeValueAsString(json);
    T object = null;
    try {
      System.out.println("Here" + jsonString);
      object = mapper.readValue(jsonString, TypeFactory.defaultInstance().constructType(type));
    } catch (JsonParseException e) {
      e.printStackTrace();
    } catch (JsonMappingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return object;
  }

}
