package pl.galdeza.obd.commands.fuel;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * LambdaVoltage.
 * 
 */
public class LambdaVoltageObdCommand extends ObdCommand {
	/**
	 * nr indexes this table, so it must be 0 to 7.
	 */
	static byte[] types = {0x24,0x25,0x26,0x27,
							0x28,0x29,0x2a,0x2b};
	/**
	 * -1 marks "not computed"; the getters recompute while a value is below zero, and return -1 if
	 * the response is unsupported or shorter than four bytes.
	 */
	float _lambda = -1;
	float _lambdaV = -1;
    /**
     * <p>Constructor for LambdaVoltageObdCommand.</p>
     *
     * @param nr a int.
     */
    public LambdaVoltageObdCommand(int nr) {
        // Mode "01" plus the table byte as two lowercase hex digits; nr=2 gives "0126".
        super("01" + String.format("%02x",types[nr]& 0xff));
        bytescnt = 4;
    }

    /**
     * <p>Constructor for LambdaVoltageObdCommand.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public LambdaVoltageObdCommand(String command) {
        super(command);
    }

  
    /**
     * <p>getFormattedResult.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String getFormattedResult() {
    	// Recomputes on every call and formats only the voltage, e.g. "4.00".
    	makeLambdaValue();
        return String.format("%.2f%s", _lambdaV, "");
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return "lambda";
    }
    // Equivalence ratio from bytes A,B and sensor voltage from bytes C,D
    private void makeLambdaValue()
    {
    	
    	int l1,l2,l3,l4;
    	if( !this.isNotSupported && buffer.size() > 3 )
    	{
	    	l1 = buffer.get(0);
	        l2 = buffer.get(1);
	        l3 = buffer.get(2);
	        l4 = buffer.get(3);
	        // The float cast keeps the fraction; A=0x80,B=0x00 gives 32768*2/65535 ≈ 1.00.
	        _lambda = ((l1*256 + l2 )*2 / (float) 0xffff);
	        // C=0x80,D=0x00 gives 32768*8/65535 ≈ 4.00.
	        _lambdaV = ((l3*256 + l4 )*8 / (float) 0xffff);
    	}
    }
    public float getLambda()
    {
    	if( _lambda < 0 )
    	{
    		makeLambdaValue();
    	}
    	return _lambda;
    }
    public float getLambdaV()
    {
    	if( _lambdaV < 0 )
    	{
    		makeLambdaValue();
    	}
    	return _lambdaV;
    }
}
