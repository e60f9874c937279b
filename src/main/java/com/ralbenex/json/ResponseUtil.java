/*
 * Reads the server's error flag and error message fields from a parsed reply.
 */
package com.ralbenex.json;

import org.codehaus.jackson.JsonNode;

public class ResponseUtil {
  
  private static final String ERROR_RESPONSE_MSG = "errorMsg";
  
  private static final String ERROR_RESPONSE_FLAG = "error";
  
  public static boolean isError(JsonNode node) {
    JsonNode jsonNode = node.get(ERROR_RESPONSE_FLAG);
    // A reply without an "error" field counts as success; otherwise the field's asBoolean value
    // decides.
    return jsonNode == null ? false : jsonNode.asBoolean();
  }
  
  public static String getErrorMsg(JsonNode node) {
    JsonNode jsonNode = node.get(ERROR_RESPONSE_MSG);
    return jsonNode == null ? null : jsonNode.asText();
  }

}
