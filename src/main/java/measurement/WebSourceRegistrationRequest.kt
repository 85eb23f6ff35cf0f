package measurement

import androidx.annotation.RequiresApi

/**
 * A request to register sources through the web.
 */
@RequiresApi(34)
public class WebSourceRegistrationRequest
