/*
 * ISO 8583 messages are packed and unpacked using field definitions loaded from an XML template in
 * the app's assets. A static singleton holds the template path and the parsed Iso8583MessageAttr;
 * asking for a different path discards the instance and reloads. pack writes an optional header,
 * the message type from field 0, a 64- or 128-bit bitmap, then each present field through its
 * encoder. unpack reads a header of the configured length, the message type and the bitmap, then
 * decodes each flagged field in ascending order with its attribute's decoder. The Packer interface
 * methods cast their Object arguments and delegate.
 */
package com.dorsaza.upos.sdk.packet.iso8583;

import android.content.Context;
import android.util.Log;

import com.dorsaza.upos.sdk.ManagedModule;
import com.dorsaza.upos.sdk.core.base.exception.CoreException;
import com.dorsaza.upos.sdk.packet.Packer;
import com.dorsaza.upos.sdk.packet.iso8583.handler.BaseCfgHandler;
import com.dorsaza.upos.sdk.packet.iso8583.handler.CommonAttrHandler;
import com.dorsaza.upos.sdk.packet.iso8583.exception.Iso8583Exception;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583Field;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583FieldAttr;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583Message;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583MessageAttr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 报文打包，解包工具类，由于涉及到不同解析编码类型，目前只支持单例模式
 * 
 * <p>
 * 
 * 
 */
public class Iso8583Packer implements ManagedModule, Packer {

	private final static String LOG_TAG = Iso8583Packer.class.getSimpleName();

	/**
	 * Static and shared by every reference to the packer; each construction replaces it, so an
	 * older reference's getIso8583MsgAttr sees the newly loaded template.
	 */
	private static Iso8583MessageAttr messageAttr = new Iso8583MessageAttr();// 这是从配置文件中加载进来的，所以设为静态
	private static Iso8583Packer instance;

	private static Context appContext;
	/**
	 * Asset path of the current template, changed only by getInstance(context, path).
	 */
	private static String templatePath = "Iso8583/8583Tpl.xml";

	@Override
	public Object pack(Object msg) throws CoreException {
		// A non-Iso8583Message argument fails with ClassCastException before packing starts.
		return this.pack((Iso8583Message) msg);
	}

	@Override
	public Object unpack(Object bytes) throws CoreException {
		return this.unpack((byte[]) bytes);
	}


	/**
	 * 私有化构造函数，此封装默认是所有的打包过程都涉及同一个模板配置文件
	 * 
	 * @param context
	 *            传递的上下文对象以读取assets中的模板文件
	 * @throws Iso8583Exception
	 *             异常抛出
	 */
	private Iso8583Packer(Context context) throws Iso8583Exception {
		appContext = context;
		// 初始化iso8583messageAttr对象
		messageAttr = loadMessageAttr(context, templatePath);
	}

	/**
	 * 获取本对象的唯一实例
	 * 
	 * @param context
	 *            传递的上下文对象以读取assets中的模板文件
	 * @return iso8583Packer的实例
	 * @throws Iso8583Exception
	 *             封装统一的异常抛出
	 */
	public static synchronized Iso8583Packer getInstance(Context context)
			throws Iso8583Exception {
		// Reuses whatever template was last loaded, which may be one chosen by the two-argument
		// overload.
		if (instance == null) {
			instance = new Iso8583Packer(context);
		}
		return instance;
	}

	/**
	 * 获取本对象的唯一实例
	 * 
	 * @param context
	 *            传递的上下文对象以读取assets中的模板文件
	 * @param path
	 *            模板配置文件的相对路径
	 * @return iso8583Packer的实例
	 * @throws Iso8583Exception
	 *             封装统一的异常抛出
	 */
	public static synchronized Iso8583Packer getInstance(Context context,
			String path) throws Iso8583Exception {
		// Example: templatePath is the default and path is "a.xml", so the instance is dropped,
		// templatePath becomes "a.xml" and a new instance loads that file. A null or equal path
		// keeps the existing instance.
		if (path != null && !path.equals(templatePath)) {
			instance = null;
			templatePath = path;
		}

		if (instance == null) {
			instance = new Iso8583Packer(context);
		}
		return instance;
	}

	/**
	 * 从模板文件载入配置信息到messageAttr对象中
	 * 
	 * @throws Iso8583Exception
	 *             封装统一的异常抛出
	 */
	private static Iso8583MessageAttr loadMessageAttr(Context context,
			String templatePath) throws Iso8583Exception {
		Iso8583MessageAttr messageAttr = new Iso8583MessageAttr();

		// 模板文件在工程assets目录下
		InputStream is;
		try {
			is = context.getResources().getAssets().open(templatePath);
		} catch (IOException e) {
			e.printStackTrace();
			// Asset-open failures are reported with a "0000#" prefix before the message; XML parse
			// failures below use just "#".
			throw new Iso8583Exception("0000#" + e.getMessage());
		}

		SAXReader reader = new SAXReader();
		reader.setEncoding("UTF-8");
		// 不解析外部实体
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		Document doc;
		try {
			doc = reader.read(is);
		} catch (DocumentException e) {

			throw new Iso8583Exception("#" + e.getMessage());
		}

		// BaseCfg is mandatory. Each child element is dispatched by its element name to
		// BaseCfgHandler, and names without a handler are skipped.
		Element baseCfg = (Element) doc.selectSingleNode("/Fmt/BaseCfg");
		if (baseCfg == null) {
			throw new Iso8583Exception("0000#BaseCfg未定义");
		}

		for (int i = 0; i < baseCfg.elements().size(); i++) {
			BaseCfgHandler basehandler = BaseCfgHandler
					.find(((Element) baseCfg.elements().get(i)).getName());
			if (basehandler != null) {
				basehandler.handle(messageAttr,
						(Element) baseCfg.elements().get(i));
			}
		}

		Element comm = (Element) doc.selectSingleNode("/Fmt/Common");
		if (comm == null) {
			throw new Iso8583Exception("0000#Common未定义");
		}

		// Each Common child becomes one field definition stored under its own key. Unlike BaseCfg,
		// any attribute without a CommonAttrHandler aborts loading with Iso8583Exception.
		for (int i = 0; i < comm.elements().size(); i++) {
			Iso8583FieldAttr iso8583FieldAttr = new Iso8583FieldAttr();
			List<Attribute> attrList = ((Element) comm.elements().get(i))
					.attributes(); // 获取属性名

			for (int j = 0; j < attrList.size(); j++) {
				CommonAttrHandler handler = CommonAttrHandler.find(attrList.get(
						j).getName());
				if (handler != null) {
					handler.handle(iso8583FieldAttr, (Attribute) attrList
							.get(j));
				} else {
					Log.e("noattr", attrList.get(j).getName());
					throw new Iso8583Exception(
							attrList.get(j).getName()+"#" + "属性配置错误!");
				}
			}

			messageAttr.getIso8583FieldAttrs().put(iso8583FieldAttr.getKey(),
					iso8583FieldAttr);
		}

		return messageAttr;
	}

	/**
	 * @return 获取此模板的iso8583消息域的attr配置信息
	 */
	public Iso8583MessageAttr getIso8583MsgAttr() {
		return messageAttr;
	}

	/**
	 * 把消息对象message按照内部定义格式和字符集转换成byte数组
	 * 
	 * @param message
	 *            消息对象
	 * @return 打包后的byte数组
	 * @throws Iso8583Exception
	 *             封装统一的异常抛出
	 */
	public byte[] pack(Iso8583Message message) throws Iso8583Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			HashMap<Integer, Iso8583Field> isoFields = message.getIsoFields();

			if (message.getPackHead() != null) {// 打包头报文可有可无
				out.write(message.getPackHead());
			}
			// 获取消息类型
			Iso8583Field field = isoFields.get(0);
			if (field == null) {
				throw new Iso8583Exception("0000#消息域属性未定义");
			}
			// 写入消息类型
			out.write(field.getAttr()
					.getMsgCodeEncoder()
					.encode(message.getMsgCode().getBytes(), field.getAttr()));
			// The highest field key sizes the bitmap. A maximum of 70 gives 128 bits with bit 0
			// set as the secondary-bitmap flag; 64 or less gives 64 bits.
			int domain = Collections.max(isoFields.keySet()); // 打包的消息域最高域码
			// 是否有二级域
			int bitsLength = 64;
			if (domain > 64) {
				bitsLength = 64 * 2;
			}
			// 临时bitmap代替存在的
			BitSet bitMap = null;
			if (bitsLength > 64) {
				bitMap = new BitSet(128); // 组装128位bitmap，默认初始化都是0
				bitMap.set(0, true); // 有二级域时置位第一位
			} else {
				bitMap = new BitSet(64);
			}

			// Field n maps to bit n-1: field 2 sets bit 1 and field 65 sets bit 64. Fields with
			// null data leave their bit clear and are not written.
			for (int i = 2; i <= domain; i++) {// 从第二域开始组装bitmap,bit0为位图位，bit1表示附加位图位
				Iso8583Field iso8583Field = isoFields.get(i); // 获取消息域的域码
				if (iso8583Field == null || iso8583Field.getData() == null) {
					continue;
				} else {
					bitMap.set(i - 1, true);
				}
			}
			out.write(packBitmap(bitMap));
			Log.d(LOG_TAG, "size:" + bitMap.size());
			// 把bitmap和table中的present的域写入缓冲
			for (int i = 1; i < bitMap.size(); i++) {
				if (bitMap.get(i)) {
					Iso8583Field iso8583Field = (Iso8583Field) isoFields
							.get(i + 1);

					if (iso8583Field == null) {
						throw new Iso8583Exception("0000#" + String.valueOf(i)
								+ "域属性未定义");
					}

					if (iso8583Field.getData() == null) {
						throw new Iso8583Exception("0000#打包IO数据错");
					}

					out.write(iso8583Field.getAttr().getDataEncoder()
							.encode(iso8583Field));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new Iso8583Exception("0000#打包IO数据错");
		}
		return out.toByteArray();
	}

	/**
	 * 把内部定义格式和字符集的byte数组消息转成Iso8583Message对象
	 * 
	 * @param buffer
	 *            byte数组消息
	 * @return java对象
	 * @throws CoreException
	 *             统一的异常封装
	 */
	public Iso8583Message unpack(byte[] buffer) throws CoreException {
		Iso8583Message message = null;
		try {
			message = new Iso8583Message(messageAttr.getIso8583FieldAttrs());
		} catch (CoreException e1) {
			e1.printStackTrace();
		}
		ByteArrayInputStream in = new ByteArrayInputStream(buffer);

		try {

			// The header length comes from the base configuration; read fills as many bytes as
			// remain in the buffer.
			byte[] head = new byte[messageAttr.getBaseCfg().getLength()];
			in.read(head);
			message.setPackHead(head);
			HashMap<Integer, Iso8583Field> isoFields = message.getIsoFields();

			// 获取消息类型
			Iso8583Field field = isoFields.get(0);
			if (field == null) {
				throw new Iso8583Exception("0000#消息域属性未定义");
			}
			byte[] msgcode = field.getAttr().getMsgCodeDecoder()
					.decode(in, field.getAttr());
			message.setMsgCode(new String(msgcode));

			// 获取bitmap，首位为1时有二级位图
			int bit0Bitmap = 8;
			int bit1Bitmap = 0;
			ByteArrayOutputStream byteout = new ByteArrayOutputStream();
			byteout.write(in.read());
			if (byteToBits(byteout.toByteArray()[0])[0] == '1') {
				bit1Bitmap = 8;
			}
			// 按照bitmap的长度读入缓冲
			byte[] buf = new byte[bit0Bitmap + bit1Bitmap - 1];
			in.read(buf);
			byteout.write(buf);

			// 得到完整的bitmap放入byte数组
			byte[] bitmap = byteout.toByteArray();

			// 把bitmap转化为二进制字符串bitMap
			String bitMap = "";
			// Builds a string of 64 or 128 '0'/'1' characters, most significant bit of each byte
			// first.
			for (int i = 0; i < bitmap.length; i++) {
				bitMap += new String(byteToBits(bitmap[i])) ;
			}

			// 逐位检查bitmap字符串，判断是否包含某一域
			for (int i = 1; i < bitMap.length(); i++) {
				if (bitMap.charAt(i) == '1') {
					Iso8583FieldAttr iso8583FieldAttr = (Iso8583FieldAttr) messageAttr
							.getIso8583FieldAttrs().get(i + 1);

					if (iso8583FieldAttr == null) {
						throw new CoreException((i + 1) + "域未定义");
					}
					// Decoders consume the stream in sequence, so each field's bytes must follow
					// the previous field's in bitmap order.
					byte[] data = iso8583FieldAttr.getDataDecoder().decode(
							iso8583FieldAttr, in);
					Iso8583Field iso8583Field = new Iso8583Field(
							iso8583FieldAttr, data);
					message.setBitData(i + 1, iso8583Field);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return message;
	}

	/**
	 * 把bitmap的BitSet对象转成byte数组
	 * 
	 * @param bitSet
	 *            bitmap的BitSet对象
	 * @return 转换后的byte数组
	 */
	private byte[] packBitmap(BitSet bitSet) {
		// Bit i goes into byte i/8 at position 7 - i%8, most significant bit first. Bit 0 becomes
		// 0x80 in byte 0, and bit 9 becomes 0x40 in byte 1.
		byte[] b = new byte[bitSet.size() / 8];

		for (int i = 0; i < bitSet.size(); i++) {
			b[i / 8] |= (bitSet.get(i) ? 1 : 0) << (7 - (i % 8));
		}
		return b;
	}

	/**
	 * 把byte转成由'0'、'1'字符组成的8字节数组
	 * 
	 * @param byteVal
	 *            byte值
	 * @return 二进制字符数组
	 */
	private byte[] byteToBits(byte byteVal) {
		byte[] rst = new byte[8];
		Arrays.fill(rst, (byte)48);
		// Masking with 0xff avoids sign extension, so (byte)-128 yields "10000000" rather than a
		// 32-digit string. The digits are then right-aligned over the '0' fill, so 0x05 becomes
		// "00000101".
		byte[] srcs = Integer.toBinaryString(byteVal&0xff).getBytes();
		System.arraycopy(srcs, 0, rst, rst.length - srcs.length, srcs.length);

		return rst;
	}
}
