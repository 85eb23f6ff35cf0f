package measurement

import androidx.annotation.RequiresApi

/** A request to register triggers through the web. */
@RequiresApi(34)
public class WebTriggerRegistrationRequest
