/*
 * Posts an object over HTTP after serializing it, with Jackson when the content type contains
 * application/json and with JAXB when it contains application/xml. Callers take the shared
 * instance from getInstance and call postData, which throws when the server answers with a status
 * above 300.
 */
package com.bravolin.mainet.bpm.common.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class RestClientService {
	
	private String ACCEPT = "Accept";
	private String CONTENT_TYPE = "Content-Type";
	private String APPLICATION_JSON = "application/json";
	private String APPLICATION_XML = "application/xml";
	/**
	 * Created lazily on the first getInstance call; later calls return the same object.
	 */
	private static RestClientService restClient = null;
	
	private RestClientService(){
		
	}
	
	public static RestClientService getInstance() {
		if (restClient == null) {
			restClient = new RestClientService();
		}
		return restClient;
	}
	
	/**
	 * Does nothing when any argument is null, so a missing property value skips the post without
	 * any error. A new client is made and closed on each call. Statuses up to 300 pass, for
	 * example 201 or 300, while 404 throws with the status in the message.
	 */
	public void   postData(String url, Object data,String contentType,String acceptType) throws Exception {
		
		if(url != null && data != null && contentType != null && acceptType != null){
			 CloseableHttpClient client = HttpClients.createDefault();
			    HttpPost httpPost = new HttpPost(url);
			    String requestBody = transformRequest(data,contentType);
			    // The body is encoded as UTF-8, whatever charset the content type names.
			    StringEntity entity = new StringEntity(requestBody, "UTF-8");
			    httpPost.setEntity(entity);
			    httpPost.setHeader(ACCEPT,acceptType );
			    httpPost.setHeader(CONTENT_TYPE, contentType);
			    CloseableHttpResponse  httpResponse = client.execute(httpPost);
			    int responseStatus = httpResponse.getStatusLine().getStatusCode();
			    client.close();
			    if(responseStatus > 300){
			    	throw new Exception("HTTP request failure with response status: " + responseStatus + " " + httpResponse);
			    }
		}
	}
	
	/**
	 * Matches by substring on the lower-cased type, so "Application/JSON; charset=UTF-8" selects
	 * Jackson. Serialization errors are wrapped in a RuntimeException. A type matching neither,
	 * such as "text/plain", raises IllegalArgumentException.
	 */
	private String transformRequest(Object data,String contentType ){
		try{
		if(contentType.toLowerCase().contains(APPLICATION_JSON)){
			ObjectMapper mapper = new ObjectMapper();
			return mapper.writeValueAsString(data);
		}else if(contentType.toLowerCase().contains(APPLICATION_XML)){
			StringWriter stringRep = new StringWriter();
			JAXBContext jaxbContext = JAXBContext.newInstance(data.getClass());
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			jaxbMarshaller.marshal(data, stringRep);
			return stringRep.toString();
		}
		}catch(Exception e){
			throw  new RuntimeException("Unable to transform request to object",e);
		}
		
		throw new IllegalArgumentException("Unable to find transformer for content type '"+contentType+"' to handle data " + data);
		
	}
	
}
