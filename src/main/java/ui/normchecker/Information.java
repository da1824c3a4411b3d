package ui.normchecker;

/**
 * Base of one table row: the kind of norm point, where it was found, the message, and the object a
 * click selects.
 */
public abstract class Information
{
	/**
	 * Text to indicate where the information is produced
	 */
	private String provenance;
	/**
	 * Text to indicate what is the information
	 */
	private String message;
	/**
	 * The object where the information comes from
	 */
	private Object obj_pro;
	
	/**
	 * The type of information
	 */
	private TypeError type;

	public String getProvenance()
	{
		return provenance;
	}

	public void setProvenance(String provenance)
	{
		this.provenance = provenance;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public Object getObj_pro()
	{
		return obj_pro;
	}

	public void setObj_pro(Object obj_pro)
	{
		this.obj_pro = obj_pro;
	}

	public TypeError getType()
	{
		return type;
	}

	public void setType(TypeError type)
	{
		this.type = type;
	}
}
