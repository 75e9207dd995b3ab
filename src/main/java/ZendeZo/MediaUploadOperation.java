/*
 * Uploads one or more local media files listed in the comma-separated MediaFilePath input and
 * returns the ids the server assigns. execute validates the whole list, then sends each video as a
 * sequence of INIT, APPEND and FINALIZE posts and each image as a single multipart post. Every
 * post goes through sendChunk to the same upload URL, together with the current params table. Ids
 * reach mediaIds through collectMediaId, which adds one only while collecting is true. execute
 * finally writes them as MediaId#1, MediaId#2 and so on into one pushed row. params, collecting
 * and boundary are shared state that each step sets before calling sendChunk.
 */
package ZendeZo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
* Uploads media (images and video) to Twitter.com servers.
*/

public class MediaUploadOperation extends BaseOperation implements ExecutableQuery,ResponseHandler
{
	/**
	 * Every request goes to this base plus "media/upload.json".
	 */
	private String baseUrl = "https://upload.twitter.com/1.1/";
	private static String initCommand = "INIT";
	private static String appendCommand = "APPEND";
	private static String finalizeCommand = "FINALIZE";
	private static final int oneMegabyte = 1048576;
	/**
	 * 15 * 1048576 = 15728640 bytes; a larger video is rejected before any request is sent.
	 */
	private final int maxVideoBytes = 15*oneMegabyte;
	/**
	 * Video segments are 2 * 1048576 = 2097152 bytes. A 5242880-byte file is therefore sent as
	 * segments 0, 1 and 2 of 2097152, 2097152 and 1048576 bytes.
	 */
	private final int maxSegmentBytes = 2*oneMegabyte;
	
	//parameters used for building an upload request
	private Hashtable params = new Hashtable();
	
	/**
	 * Set by uploadVideo and read by its append loop to frame every multipart part.
	 */
	private String boundary;
	/**
	 * Set to true at the start of execute and to false once video segments start, so only
	 * responses handled while it is true add an id.
	 */
	private Boolean collecting;
	/**
	 * Ids in the order they arrive; uploadVideo reads position 0 as the video's id.
	 */
	private java.util.ArrayList<String> mediaIds;
	
	@Override
	public void execute(CallOperations ctx) throws ConnectorException
	{
		// Stored first because sendChunk and both upload helpers read settings and inputs through
		// callContext.
		callContext = ctx;
		DbSession session = (DbSession)ctx.getObject("connection");
		
		session.setOperation("insert","UploadMedia");

		// A new list and flag for each call, so ids from an earlier execute are not reported
		// again.
		mediaIds = new ArrayList<String>();
		collecting = true;
		
		String [] filePaths = StringUtils.split(callContext.getInput("MediaFilePath"),",");
		
		// The whole list is checked before any upload, so one bad entry fails the call with
		// nothing sent.
		validateFiles(filePaths);
		
		for(String filePath : filePaths)
		{
			File file = new File(filePath);
			// Only the extension decides the path: "clip.MP4" goes to uploadVideo, and everything
			// else goes to uploadImage.
			if (StringUtils.equalsIgnoreCase("mp4", getMimeType(file.getName(),true)))
			{
				uploadVideo(file);
			}
			else
			{
				uploadImage(file);
			}
		}

		// The row is cleared so only MediaId# columns are returned; three images give MediaId#1 to
		// MediaId#3.
		ctx.getCurrentRow().clear("*");
		for (int i=0; i<mediaIds.size(); i++)
		{
			ctx.getCurrentRow().put("MediaId#"+(i+1), mediaIds.get(i));
		}
		ctx.pushRow();
	}

	/**
	 * Uploads non-video data (image) to server.
	 * @param file
	 * @throws ConnectorException
	 */
	private void uploadImage(File file) throws ConnectorException
	{
		final String boundary = StringUtils.format("{0}", "XUlPV_AtI1-uGU0dtt-ebGl0zL9pZudYnaI8t6v");
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();

		//Read file bytes
		byte[] fileData = new byte[(int)file.length()];
		// The whole file is read into a buffer sized from file.length(). A missing or unreadable
		// file becomes a "500" error.
		try (FileInputStream fis = new FileInputStream(file))
		{
			//convert file into array of bytes
			fis.read(fileData);
		}
		catch (FileNotFoundException e)
		{
			throw ExceptionFactory.create("500", "File not found.");
		}
		catch (IOException e)
		{
			throw ExceptionFactory.create("500", "Could not read the file.");
		}

		// The body is a single form-data part named media, of type application/octet-stream,
		// opened by the boundary and closed with "--" + boundary + "--".
		String lead = StringUtils.format("\r\n--{0}\r\nContent-Disposition: form-data; name=\"{1}\"; "+ "\r\n"+"Content-Type: {2}\r\n\r\n",boundary, "media","application/octet-stream");
		String closing = "\r\n--" + boundary + "--\r\n";

		byte[] leadBytes = lead.getBytes();
		byte[] closingBytes = closing.getBytes();

		bos.write(leadBytes, 0, leadBytes.length);
		bos.write(fileData, 0, fileData.length);
		bos.write(closingBytes, 0, closingBytes.length);

		byte[] buffer = bos.toByteArray();

		final ConnectionHelper conn = new ConnectionHelper(callContext.getSettings());
		// The Content-Type header carries the same boundary that frames the body, so the receiver
		// can split the part out.
		conn.setContentType("multipart/form-data; boundary = "+boundary);
		final RequestBody body = new RequestBody(conn);
		body.setContent(buffer);
		sendChunk(body, conn);
	}

	/**
	 * Uploads video data to server.
	 * @param file
	 * @throws ConnectorException
	 */
	private void uploadVideo(File file) throws ConnectorException
	{	
		// Kept in the field because the append loop builds every segment's parts with it.
		boundary = StringUtils.format("{0}","XUlPV_AtI1-uGU0dtt-ebGl0zL9pZudYnaI8t6v"); 
		String fileName = file.getName();
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		//convert file into array of bytes
		FileInputStream fis = null; //create input stream
		byte[] fileData = new byte[(int)file.length()]; //byte array large enough to store the file
		
		long totalBytes = fileData.length;

		// The size comes from file.length() before the file is opened. A 16777216-byte file
		// exceeds 15728640 and is rejected with a message saying 15 MBytes.
		if (totalBytes> maxVideoBytes)
			 throw ExceptionFactory.create("500", "Video file can't be longer than: "+(maxVideoBytes/oneMegabyte)+"MBytes");
		
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e)
		{
			throw ExceptionFactory.create("500", "File not found.");
		}
		String mimeType = getMimeType(file.getName(),false);

		//send init request
		ResultRow row = callContext.getInputRow();
		// Applies the input row to the call's settings before the first request of the sequence.
		StringUtils.applyInputs(callContext.getSettings(), row, false);

		// INIT sends command, a media_type such as "video/mp4", and total_bytes as text, all in
		// params. collecting is still true from execute, so an id handled during this post is
		// added to mediaIds.
		params = new Hashtable();
		params.put("command", initCommand);
		params.put("media_type", mimeType);
		params.put("total_bytes", totalBytes+"");
		ConnectionHelper conn = new ConnectionHelper(callContext.getSettings());
		RequestBody body = new RequestBody(conn);
		sendChunk(body, conn);
		
		//send append request
		int segmentIndex = 0;
		long bytesLeft = 0;
		long bytesRead = 0;

		// Reads position 0, which holds the video's id because validateFiles allows an mp4 only as
		// the sole file.
		String mediaId = mediaIds.get(segmentIndex);
		bytesLeft = totalBytes;
		// The segment buffer holds the smaller of the file size and 2097152 bytes, so a
		// 700000-byte file is read as one 700000-byte segment.
		long segmentSize = bytesLeft > maxSegmentBytes ? maxSegmentBytes : bytesLeft;
		byte[] segmentData = new byte[(int)segmentSize];
		
		try
		{
			bytesRead = fis.read(segmentData);
			// Each pass posts one APPEND, and the loop stops when read returns -1 or 0.
			while(bytesRead>0)
			{
				ByteArrayOutputStream streamBuffer = new ByteArrayOutputStream();
				params = new Hashtable();
				// APPEND responses add no ids, and params is emptied because this request's fields
				// travel inside the multipart body.
				collecting = false;

				// The command, media_id, segment_index and media parts are written by hand, each
				// opened by the boundary line.
				String preData = StringUtils.format("--{0}\r\nContent-Disposition: form-data; name=\"{1}\"", boundary, "command");
				preData += StringUtils.format("\r\n\r\nAPPEND\r\n--{0}\r\nContent-Disposition: form-data; name=\"{1}\"", boundary, "media_id");
				preData += StringUtils.format("\r\n\r\n{0}\r\n--{1}\r\nContent-Disposition: form-data; name=\"{2}\"", mediaId, boundary, "segment_index");
				preData += StringUtils.format("\r\n\r\n{0}\r\n--{1}\r\nContent-Disposition: form-data; name=\"{2}\"; filename=\"{3}\"; "+ "\r\n"+"Content-Type: {4}\r\n\r\n",segmentIndex+"", boundary, "media",fileName, "application/octet-stream");
				String postData = "\r\n--"+ boundary + "--\r\n";

				byte[] preDataBytes = preData.getBytes();
				byte[] postDataBytes = postData.getBytes();

				streamBuffer.write(preDataBytes, 0, preDataBytes.length);
				// Only bytesRead bytes are written, so a shorter last segment does not carry
				// leftover bytes from the buffer.
				streamBuffer.write(segmentData, 0, (int)bytesRead);
				streamBuffer.write(postDataBytes, 0, postDataBytes.length);
				body.setContent(streamBuffer.toByteArray());
				
				//reset connection helper for building new upload request
				conn.setContentType("multipart/form-data; boundary = "+boundary);
				// The body already holds the current index, so incrementing before sendChunk still
				// sends indexes 0, 1, 2 in order.
				segmentData = new byte[(int)segmentSize];
				segmentIndex++;
				sendChunk(body, conn);
				bytesRead = fis.read(segmentData);
			}
		}
		catch (Exception e)
		{
			// Any read or send failure is rethrown as a ConnectorRuntimeException carrying its
			// message.
			throw new ConnectorRuntimeException((StringUtils.getMessage(e)));
		}
		finally
		{
			try
			{
				// The stream is closed whether the loop ends normally or fails.
				fis.close();
			}
			catch (IOException e)
			{
			}
		}
			
		//send final request
		body.setContent((byte[]) null);
		// FINALIZE sends no body and no content type; command and media_id travel in params.
		conn.setContentType(null);
		params = new Hashtable();
		params.put("command", finalizeCommand);
		params.put("media_id", mediaId);
		collecting = false;
		sendChunk(body, conn);
	}

	/**
	 * Sends data chunk (or complete body) to server.
	 * @param body
	 * @param conn
	 * @throws ConnectorException
	 */
	private void sendChunk(RequestBody body, ConnectionHelper conn) throws ConnectorException
	{
		try
		{
			// prepareRequest runs before each send, and the response is processed as JSON with
			// this object as the handler.
			String url = baseUrl + "media/upload.json";
			prepareRequest();
			HttpWebResponse response = transport.send(body, conn, callContext.getSettings(), "POST", url, params, callContext, false, null, true);
			processResponse(response, "/json", body.getEncoding(),this);
		}
		catch(Exception e)
		{
			// Failures become unchecked ConnectorRuntimeExceptions that keep the original message.
			throw new ConnectorRuntimeException((StringUtils.getMessage(e)));
		}
	}

	@Override
	public String getEndpoint() 
	{
		// Returns null; sendChunk builds the URL itself.
		return null;
	}

	/**
	 * Extracts media id from server's response.
	 */
	@Override
	public void collectMediaId(CallOperations ctx) throws ConnectorException 
	{
		// Adds the current row's media_id_string only while collecting is true.
		if(collecting)
		{
			ResultRow row = ctx.getCurrentRow();
			mediaIds.add(row.getString("media_id_string"));
		}
	}

	/**
	 * Does nothing; ids are gathered through collectMediaId instead.
	 */
	@Override
	public void onResults(ArrayList<ResultRow> rows) 
	{
	}

	/**
	 * Extracts the extension or the mime type from a file name
	 * @param fileName
	 * @return extension (e.g.: png, mp4,...) or mime type (e.g.: image/png, video/mp4)
	 */
	private String getMimeType(String fileName, Boolean extensionOnly)
	{
		// The extension is the text after the last dot, and it is empty when there is no dot or
		// the dot is first: ".png" gives "", "photo.jpg" gives "image/jpg".
		String extension = "";
		int dotIndex = fileName.lastIndexOf('.');
		if (dotIndex > 0)
		{
			extension = fileName.substring(dotIndex + 1);
		}

		// return the bare extension
		if (extensionOnly)
		{
			return extension;
		}

		// Only "mp4", in any case, yields "video/mp4". Every other extension comes back as
		// "image/" plus the extension in its original case.
		String[] extensions = { "mp4", "JPG", "PNG", "GIF", "WEBP" };

		for (int i = 0; i < extensions.length; i++)
		{
			if (StringUtils.equalsIgnoreCase(extension, "mp4"))
			return "video/mp4";
		}

		return "image/" + extension;
	}
	
	private Boolean isSupportedFormat(String fileName)
	{
		// Uses the same extension rule as getMimeType and compares ignoring case, so "a.Png" is
		// supported and "a.jpeg" is not.
		String extension = "";
		int dotIndex = fileName.lastIndexOf('.');
		if (dotIndex > 0)
		{
			extension = fileName.substring(dotIndex + 1);
		}

		String[] extensions = { "JPG", "PNG", "GIF", "WEBP", "mp4" };

		for (int i = 0; i < extensions.length; i++)
		{
			if (StringUtils.equalsIgnoreCase(extensions[i], extension))
			return true;
		}
		return false;
	}

	/**
	 * An empty list passes without checks. A single file may be any supported type, including mp4
	 * or GIF. Two to four files must all be supported and none may be mp4 or GIF. Five or more
	 * files are rejected.
	 */
	private void validateFiles(String[] files) throws ConnectorException
	{
		//allowed: 4 photos or 1 animated (GIF), 1 video per Tweet
		
		String extension = "";
		
		//validate file extension JPG, PNG, GIF, WEBP or MP4
		if (files.length == 1)
		{
			if (!isSupportedFormat(files[0]))
			throw ExceptionFactory.create("500", "Only JPG, PNG, GIF, WEBP, MP4 format are supported!");	
		}
		//validate number of images: up to four images
		else if (files.length >1)
		{
			if(files.length > 4)
			throw ExceptionFactory.create("500", "Provide up to four images or only one video!");	
			
			for(int i=0;i<files.length;i++)
			{
				if (!isSupportedFormat(files[i]))
				throw ExceptionFactory.create("500", "Only JPG, PNG, GIF, WEBP, MP4 format are supported!");	
				
				extension = getMimeType(files[i],true);
				if (StringUtils.equalsIgnoreCase(extension, "mp4") || (StringUtils.equalsIgnoreCase(extension, "GIF")))
				throw ExceptionFactory.create("500", "You may include up to 4 photos or 1 animated GIF or 1 video in a Tweet!");	
			}
		}
	}
}
